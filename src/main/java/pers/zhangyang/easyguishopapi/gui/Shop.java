package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface Shop extends MyGui {
    /**
     * May throw InvalidConfigurationException, so it can depend on configuration content.
     */
    void change(int index, int times) throws InvalidConfigurationException;

    ShopInfo getShopInfo();

    /**
     * Goods are picked by index plus selected value, while the shop itself comes from getShopInfo
     * with no arguments.
     */
    GoodInfo getGoodInfo(int goodIndex, int goodSelected);

    void back(Player player);

    MyGui getLastGui();
}
