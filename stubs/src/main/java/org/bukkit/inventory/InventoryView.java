// Stand-in for the Bukkit API: what a player sees; the top inventory is above the player's own.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }

    public Inventory getTopInventory() { return top; }
}
