package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public interface MarketManager extends MyGui {
    /**
     * Can fail with InvalidConfigurationException, so it may read configuration while changing the
     * view.
     */
    void change(int index, int times) throws InvalidConfigurationException;

    ShopInfo getShopInfo(int shopIndex, int shopSelected);

    void back(Player player);

    /**
     * Returns the view this one was opened from, for use when going back.
     */
    MyGui getLastGui();
}
