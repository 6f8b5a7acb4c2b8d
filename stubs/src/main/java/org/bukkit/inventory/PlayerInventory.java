// Stand-in for the Bukkit API: a player's 36 storage slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity owner) { super(owner, 36, "Inventory"); }

    public ItemStack[] getStorageContents() { return getContents(); }

    /** An AIR stack when the hand is empty, never null. */
    public ItemStack getItemInMainHand() {
        // Always slot 0 here; Bukkit uses the held hotbar slot.
        ItemStack i = getItem(0);
        return i != null ? i : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
