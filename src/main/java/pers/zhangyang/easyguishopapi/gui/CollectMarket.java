package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface CollectMarket extends MyGui {
    /**
     * Switches the shop icon at the given page and slot between the shop and its description.
     */
    void change(int pageNumber, int slotNumber) throws InvalidConfigurationException;

    /**
     * Returns the shop shown at the given page and slot.
     */
    ShopInfo getShopInfo(int pageNumber, int slotNumber);

    MyGui getLastGui();

    void back(Player player);
}
