// Stand-in for the Bukkit API: a click on a raw slot of a player's open view (top inventory first,
// then the player's 36 slots). The stand-in moves no items either way.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final HumanEntity who;
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, InventoryView view, int rawSlot, ClickType click, ItemStack current) {
        this.who = who;
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
        this.current = current;
    }

    public HumanEntity getWhoClicked() { return who; }
    public InventoryView getView() { return view; }
    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
    /**
     * The item passed to the constructor, unlike Bukkit, which reads the clicked slot of the view.
     */
    public ItemStack getCurrentItem() { return current; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
