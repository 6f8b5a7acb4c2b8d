/*
 * Declares operations that add, remove and update icons and set or clear the infinity setting of a
 * whole shop or of one good, addressed by names.
 */
package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface CommandService {
    void iconAdd(IconInfo iconInfo) throws SQLException, EasyGuiShopException;

    void iconRemove(String iconName) throws SQLException, EasyGuiShopException;

    /**
     * Good-level calls need both the shop name and the good name, while the whole-shop calls need
     * only the shop name.
     */
    void goodDeInfinity(String shopName, String goodName) throws SQLException, EasyGuiShopException;

    /**
     * Sets the icon's currency and price.
     */
    void iconUpdate(String iconName, String iconCurrency, double iconPrice) throws SQLException, EasyGuiShopException;

    /**
     * Returns the number of the shop's goods that were updated.
     */
    int shopInfinity(String shopName) throws SQLException, EasyGuiShopException;

    /**
     * Returns an int just as shopInfinity does.
     */
    int shopDeInfinity(String shopName) throws SQLException, EasyGuiShopException;

    /**
     * Every operation here may fail with SQLException or with an EasyGuiShopException that carries
     * messages.
     */
    void goodInfinity(String shopName, String goodName) throws SQLException, EasyGuiShopException;
}
