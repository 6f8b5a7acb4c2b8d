/*
 * Declares the market calls: listing every shop, searching by key, and collecting or de-collecting
 * a shop for a player; only the collect calls declare EasyGuiShopException.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface MarketService {
    List<ShopInfo> getAllShop() throws SQLException;

    List<ShopInfo> searchAllShop(String searchKey) throws SQLException;

    void collectShop(OfflinePlayer sender, ShopInfo shopInfo) throws SQLException, EasyGuiShopException;

    void deCollectShop(OfflinePlayer sender, ShopInfo shopInfo) throws SQLException, EasyGuiShopException;
}
