/*
 * Declares a market screen that addresses shops by page and slot number; change may fail with
 * InvalidConfigurationException.
 */
package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface Market extends MyGui {
    ShopInfo getShopInfo(int pageNumber, int slotNumber);

    void change(int pageNumber, int slotNumber) throws InvalidConfigurationException;
}
