/*
 * Bukkit event for a click in a MarketManager GUI, holding the manager, the page and slot clicked,
 * the player and the ClickType, set once through the constructor and read through getters.
 */
package pers.zhangyang.easyguishopapi.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;

import pers.zhangyang.easyguishopapi.gui.MarketManager;

public class PlayerClickMarketManagerEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private int pageNumber;
    private int slotNumber;
    private Player player;
    private MarketManager marketManager;
    // 点击类型
    private ClickType clickType;
    public ClickType getClickType() {
        return clickType;
    }

    /**
     * Like PlayerClickShopEvent but unlike PlayerClickMarketEvent, page and slot come before the
     * player here: manager, page, slot, player, click type. Both numbers are ints, so a call with
     * them in the wrong order still compiles.
     */
    public PlayerClickMarketManagerEvent(MarketManager marketManager, int pageNumber, int slotNumber, Player player, ClickType clickType) {
        this.clickType = clickType;
        this.pageNumber = pageNumber;
        this.slotNumber = slotNumber;
        this.player = player;
        this.marketManager = marketManager;
    }

    public Player getPlayer() {
        return player;
    }

    public MarketManager getMarketManager() {
        return marketManager;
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
