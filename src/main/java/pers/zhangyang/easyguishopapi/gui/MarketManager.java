package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface MarketManager extends MyGui {
    /**
     * Switches the shop icon at the given page and slot between the shop and its description.
     */
    void change(int pageNumber, int slotNumber) throws InvalidConfigurationException;

    ShopInfo getShopInfo(int pageNumber, int slotNumber);

    void back(Player player);

    /**
     * Returns the view this one was opened from, for use when going back.
     */
    MyGui getLastGui();
}
