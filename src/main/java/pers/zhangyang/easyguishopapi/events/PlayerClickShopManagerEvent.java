/*
 * Bukkit event for a click in a ShopManager GUI, exposing the manager, the clicking player, page,
 * slot and ClickType through getters; nothing changes them after construction, and the event
 * cannot be cancelled.
 */
package pers.zhangyang.easyguishopapi.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;

import pers.zhangyang.easyguishopapi.gui.ShopManager;

public class PlayerClickShopManagerEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private int pageNumber;
    private ShopManager shopManager;
    // 点击类型
    private ClickType clickType;
    private Player player;
    private int slotNumber;

    /**
     * Here the player sits between page and slot (manager, page, player, slot, click type), unlike
     * PlayerClickShopEvent and PlayerClickMarketManagerEvent, which put slot before player, so
     * check the order when firing it.
     */
    public PlayerClickShopManagerEvent(ShopManager shopManager, int pageNumber, Player player, int slotNumber, ClickType clickType) {
        this.shopManager = shopManager;
        this.pageNumber = pageNumber;
        this.slotNumber = slotNumber;
        this.player = player;
        this.clickType = clickType;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public ShopManager getShopManager() {
        return shopManager;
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
