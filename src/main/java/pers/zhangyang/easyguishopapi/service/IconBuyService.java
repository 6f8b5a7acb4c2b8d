/*
 * Declares the icon-buying calls: listing every icon, searching by key, and buying one icon for a
 * player; only buyIcon can throw EasyGuiShopException.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface IconBuyService {
    /**
     * Returns the icons whose name contains the search key.
     */
    List<IconInfo> searchIconInfo(String searchKey) throws SQLException;

    void buyIcon(OfflinePlayer sender, IconInfo iconInfo) throws SQLException, EasyGuiShopException;

    List<IconInfo> getAllIconInfo() throws SQLException;
}
