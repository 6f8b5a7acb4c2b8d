// Stand-in for the Bukkit API: a numbered row of item slots with a holder and a title.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        // Any size is taken here, unlike Bukkit's createInventory, which rejects sizes that are
        // not multiples of 9 from 9 to 54.
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public String getTitle() { return title; }
    public int getSize() { return items.length; }

    /** The stack in the slot itself (changes to it show in the slot), or null when empty. */
    public ItemStack getItem(int slot) {
        ItemStack i = items[slot];
        return i == null || i.getType() == Material.AIR || i.getAmount() <= 0 ? null : i;
    }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < out.length; i++) out[i] = getItem(i);
        return out;
    }

    /** Fills similar stacks up to their maximum, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            int n = add[a].getAmount(), max = add[a].getMaxStackSize();
            for (int i = 0; i < items.length && n > 0; i++) {
                ItemStack s = getItem(i);
                if (s != null && s.isSimilar(add[a]) && s.getAmount() < max) {
                    int k = Math.min(n, max - s.getAmount());
                    s.setAmount(s.getAmount() + k);
                    n -= k;
                }
            }
            for (int i = 0; i < items.length && n > 0; i++) {
                if (getItem(i) == null) {
                    ItemStack s = add[a].clone();
                    s.setAmount(Math.min(n, max));
                    items[i] = s;
                    n -= s.getAmount();
                }
            }
            if (n > 0) {
                ItemStack s = add[a].clone();
                s.setAmount(n);
                left.put(a, s);
            }
        }
        return left;
    }
}
