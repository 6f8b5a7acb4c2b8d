package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.IconInfo;

public interface IconManager extends MyGui {
    /**
     * Looks up one of the player's icons by index and selected value.
     */
    IconInfo getIconInfo(int iconIndex, int iconSelected);

    void back(Player player);

    MyGui getLastGui();
}
