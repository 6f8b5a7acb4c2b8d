package pers.zhangyang.easyguishopapi.service;

import java.sql.SQLException;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;

public interface CommandService {
    /**
     * Business failures are reported through EasyGuiShopException with a list of messages.
     */
    void iconAdd(IconInfo iconInfo) throws SQLException, EasyGuiShopException;

    void iconRemove(String iconName) throws SQLException, EasyGuiShopException;

    void goodDeInfinity(String shopName, String goodName) throws SQLException, EasyGuiShopException;

    /**
     * The property is passed as a string, so which names are accepted is left to the
     * implementation.
     */
    void iconUpdate(String iconName, String property, double value) throws SQLException, EasyGuiShopException;

    /**
     * Returns an int, unlike the goodInfinity methods, which return nothing.
     */
    int shopInfinity(String shopName) throws SQLException, EasyGuiShopException;

    int shopDeInfinity(String shopName) throws SQLException, EasyGuiShopException;

    void goodInfinity(String shopName, String goodName) throws SQLException, EasyGuiShopException;
}
