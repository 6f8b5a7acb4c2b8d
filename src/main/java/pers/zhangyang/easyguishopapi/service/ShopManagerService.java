/*
 * Declares the calls behind managing one shop's goods: listing and searching goods by key or by
 * type, creating and deleting goods, setting a price, and taking or depositing an amount of a
 * good.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface ShopManagerService {
    /**
     * Even the read calls here can throw EasyGuiShopException, unlike the shop-list calls of
     * MarketManagerService.
     */
    List<GoodInfo> getAllMyGood(ShopInfo shopInfo) throws SQLException, EasyGuiShopException;

    List<GoodInfo> searchAllMyGood(ShopInfo shopInfo, String searchKey) throws SQLException, EasyGuiShopException;

    int createGood(GoodInfo info, ShopInfo shopInfo, Player sender) throws SQLException, EasyGuiShopException;

    /**
     * Sets the good's price and the currency it is paid in.
     */
    void updatePrice(GoodInfo goodInfo, double price, String currency) throws SQLException, EasyGuiShopException;

    List<GoodInfo> searchAllMyGoodByType(ShopInfo shopInfo, String searchKey) throws SQLException, EasyGuiShopException;

    /**
     * take and deposit need an online Player and an amount, return an int, and also declare
     * InvalidConfigurationException.
     */
    int take(Player sender, GoodInfo goodInfo, int amount) throws SQLException, EasyGuiShopException, InvalidConfigurationException;

    int deposit(Player sender, GoodInfo goodInfo, int amount) throws SQLException, EasyGuiShopException, InvalidConfigurationException;

    /**
     * The shop is passed both as a uuid and as a ShopInfo.
     */
    int deleteGood(String goodName, String goodShopUuid, ShopInfo shopInfo) throws SQLException, EasyGuiShopException;
}
