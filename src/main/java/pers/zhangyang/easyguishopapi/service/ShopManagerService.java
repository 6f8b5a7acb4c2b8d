package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface ShopManagerService {
    List<GoodInfo> getAllMyGood(ShopInfo shopInfo) throws SQLException, EasyGuiShopException;

    List<GoodInfo> searchAllMyGood(ShopInfo shopInfo, String searchKey) throws SQLException, EasyGuiShopException;

    /**
     * Needs an online Player, and returns an int result like take and deposit.
     */
    int createGood(GoodInfo info, ShopInfo shopInfo, Player sender) throws SQLException, EasyGuiShopException;

    /**
     * The price is a double, and the shop is identified by name here rather than by ShopInfo.
     */
    void updatePrice(GoodInfo goodInfo, double price, String shopName) throws SQLException, EasyGuiShopException;

    List<GoodInfo> searchAllMyGoodByType(ShopInfo shopInfo, String searchKey) throws SQLException, EasyGuiShopException;

    /**
     * Moving amount items out of a good can fail on the database, on business rules or on
     * configuration.
     */
    int take(Player sender, GoodInfo goodInfo, int amount) throws SQLException, EasyGuiShopException, InvalidConfigurationException;

    int deposit(Player sender, GoodInfo goodInfo, int amount) throws SQLException, EasyGuiShopException, InvalidConfigurationException;

    /**
     * The shop is passed both as a name and as a ShopInfo.
     */
    int deleteGood(String shopName, String goodName, ShopInfo shopInfo) throws SQLException, EasyGuiShopException;
}
