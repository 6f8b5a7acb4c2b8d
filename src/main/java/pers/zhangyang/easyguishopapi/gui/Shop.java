package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface Shop extends MyGui {
    /**
     * Switches the good icon at the given page and slot between its button and the item itself.
     */
    void change(int pageNumber, int slotNumber) throws InvalidConfigurationException;

    ShopInfo getShopInfo();

    /**
     * Goods are picked by page and slot number, while the shop itself comes from getShopInfo
     * with no arguments.
     */
    GoodInfo getGoodInfo(int pageNumber, int slotNumber);

    void back(Player player);

    MyGui getLastGui();
}
