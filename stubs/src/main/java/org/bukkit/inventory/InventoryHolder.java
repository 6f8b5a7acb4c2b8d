// Stand-in for the Bukkit API: the owner of an inventory (plugins mark their GUIs with one).
package org.bukkit.inventory;

public interface InventoryHolder {
    /**
     * Abstract in Bukkit; this stub gives null.
     */
    default Inventory getInventory() { return null; }
}
