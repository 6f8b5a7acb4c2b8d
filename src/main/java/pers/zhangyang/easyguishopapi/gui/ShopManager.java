/*
 * Declares a screen for managing one shop: getShopInfo takes no arguments, goods are addressed by
 * page and slot, and back and getLastGui lead to another MyGui.
 */
package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface ShopManager extends MyGui {
    void change(int pageNumber, int slotNumber) throws InvalidConfigurationException;

    ShopInfo getShopInfo();

    GoodInfo getGoodInfo(int pageNumber, int slotNumber);

    void back(Player player);

    MyGui getLastGui();
}
