/*
 * Declares calls over a player's own icons: listing and searching them, choosing one for a named
 * shop, and resetting the icon of a named shop.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface IconManagerService {
    /**
     * Takes a shop name and the player, the reverse order from chooseIcon.
     */
    void resetMyIcon(String shopName, OfflinePlayer sender) throws SQLException, EasyGuiShopException;

    /**
     * Only the two changing calls declare EasyGuiShopException; the list and search calls declare
     * only SQLException.
     */
    void chooseIcon(OfflinePlayer sender, IconInfo iconInfo, String shopName) throws SQLException, EasyGuiShopException;

    List<IconInfo> searchMyIcon(OfflinePlayer sender, String searchKey) throws SQLException;

    List<IconInfo> getMyIcon(OfflinePlayer sender) throws SQLException;
}
