package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.IconInfo;

public interface IconManager extends MyGui {
    /**
     * Returns the player's icon shown at the given page and slot.
     */
    IconInfo getIconInfo(int pageNumber, int slotNumber);

    void back(Player player);

    MyGui getLastGui();
}
