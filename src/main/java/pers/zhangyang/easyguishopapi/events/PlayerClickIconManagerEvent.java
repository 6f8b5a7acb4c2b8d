/*
 * Bukkit event raised for a click inside an IconManager GUI; listeners read the manager, the
 * clicking player, the page and slot, and the ClickType, all set once in the constructor.
 */
package pers.zhangyang.easyguishopapi.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;

import pers.zhangyang.easyguishopapi.gui.IconManager;

public class PlayerClickIconManagerEvent extends Event {
    /**
     * Bukkit requires both the static getHandlerList and the instance getHandlers; here both
     * return this one static list, so every listener of this event shares it.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private Player player;
    private int pageNumber;
    private int slotNumber;
    private IconManager iconManager;
    // 点击类型
    private ClickType clickType;
    public ClickType getClickType() {
        return clickType;
    }

    /**
     * The default Event constructor is used, which makes the event synchronous.
     */
    public PlayerClickIconManagerEvent(IconManager iconManager, Player player, int pageNumber, int slotNumber, ClickType clickType) {
        this.clickType = clickType;
        this.player = player;
        this.pageNumber = pageNumber;
        this.slotNumber = slotNumber;
        this.iconManager = iconManager;
    }

    public IconManager getIconManager() {
        return iconManager;
    }

    public Player getPlayer() {
        return player;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public static HandlerList getHandlerList (){
        return HANDLERS;
    }

    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
