/*
 * Declares the calls behind a player's collected shops: listing them, searching by key, and
 * de-collecting one, all keyed by an OfflinePlayer.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface CollectMarketService {
    List<ShopInfo> openCollectManager(OfflinePlayer sender) throws SQLException;

    List<ShopInfo> searchCollectManager(OfflinePlayer sender, String searchKey) throws SQLException;

    /**
     * Unlike the two list calls, this can also fail with EasyGuiShopException, whose message list
     * explains the failure.
     */
    void deCollectCollectManager(OfflinePlayer sender, ShopInfo shopInfo) throws SQLException, EasyGuiShopException;
}
