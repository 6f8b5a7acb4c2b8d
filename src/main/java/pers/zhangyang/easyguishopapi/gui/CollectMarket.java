package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface CollectMarket extends MyGui {
    /**
     * Both arguments are plain ints with no range stated here; implementations decide what index
     * and times mean.
     */
    void change(int index, int times) throws InvalidConfigurationException;

    /**
     * Takes a shop index and a selected value and returns the matching shop for this view.
     */
    ShopInfo getShopInfo(int shopIndex, int shopSelected);

    MyGui getLastGui();

    void back(Player player);
}
