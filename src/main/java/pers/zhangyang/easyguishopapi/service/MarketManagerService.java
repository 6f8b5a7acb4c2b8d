/*
 * Declares the calls behind a player's shop management: listing and searching their shops,
 * creating and deleting shops, and changing or resetting a shop's name and description.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface MarketManagerService {
    /**
     * Name and description edits address the shop by uuid, whereas deleteShop takes the shop name
     * together with the player.
     */
    void updateShopDescription(String shopUuid, String shopDescription) throws SQLException, EasyGuiShopException;

    List<ShopInfo> searchAllMyShop(OfflinePlayer sender, String searchKey) throws SQLException;

    List<ShopInfo> getAllMyShop(OfflinePlayer sender) throws SQLException;

    /**
     * createShop needs an online Player rather than an OfflinePlayer and returns an int.
     */
    int createShop(ShopInfo shopInfo, Player sender) throws SQLException, EasyGuiShopException;

    /**
     * Takes the shop uuid, the new name and the old name in a single call.
     */
    void updateShopName(String shopUuid, String shopNewName, String shopOldName) throws SQLException, EasyGuiShopException;

    void resetShopDescription(String shopUuid) throws SQLException, EasyGuiShopException;

    int deleteShop(String shopName, OfflinePlayer sender) throws SQLException, EasyGuiShopException;
}
