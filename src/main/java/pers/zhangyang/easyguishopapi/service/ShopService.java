/*
 * Declares shop calls for trading and records: buying and selling goods, listing and searching a
 * shop's goods by key or type, and reading or deleting a player's trade records.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.domain.TradeRecordInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface ShopService {
    /**
     * Buys amount units and returns a double result; the trade record is passed in for the
     * implementation to use.
     */
    double buy(Player sender, GoodInfo goodInfo, int amount, TradeRecordInfo tradeRecordInfo) throws SQLException, EasyGuiShopException, InvalidConfigurationException;

    /**
     * sell takes the same arguments as buy and also returns a double; both need an online Player
     * and may fail with InvalidConfigurationException.
     */
    double sell(Player sender, GoodInfo goodInfo, int amount, TradeRecordInfo tradeRecordInfo) throws SQLException, EasyGuiShopException, InvalidConfigurationException;

    List<GoodInfo> getAllGood(ShopInfo shopInfo) throws SQLException, EasyGuiShopException;

    List<GoodInfo> searchAllGood(ShopInfo shopInfo, String searchKey) throws SQLException, EasyGuiShopException;

    /**
     * The trade-record calls take an OfflinePlayer and declare only SQLException.
     */
    List<TradeRecordInfo> getAllTradeRecord(OfflinePlayer sender) throws SQLException;

    void deleteAllTradeRecord(OfflinePlayer player) throws SQLException;

    List<GoodInfo> searchAllGoodByType(ShopInfo shopInfo, String type) throws SQLException, EasyGuiShopException;

}
