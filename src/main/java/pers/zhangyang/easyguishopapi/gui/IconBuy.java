package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.IconInfo;

public interface IconBuy extends MyGui {
    /**
     * Looks up the icon at an index, using the given selected value.
     */
    IconInfo getIconInfo(int shopIndex, int shopSelected);

    void back(Player player);

    MyGui getLastGui();
}
