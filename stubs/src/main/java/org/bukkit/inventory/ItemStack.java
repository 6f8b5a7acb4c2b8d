// Stand-in for the Bukkit API: a stack of one material with an amount and optional meta (name, lore,
// head owner). serialize/deserialize give the plain map YamlConfiguration stores.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    /** Null when the stack has no meta. */
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** The legacy damage value (e.g. 3 for a player's SKULL_ITEM) is not kept. */
    public ItemStack(Material type, int amount, short damage) { this(type, amount); }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta (a SkullMeta for a head); null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        if (meta != null) return meta.clone();
        return type == Material.PLAYER_HEAD || type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta m) {
        meta = m == null || m.isEmpty() ? null : m.clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null; }

    /** Same type and meta; the amount may differ. */
    public boolean isSimilar(ItemStack o) { return o != null && type == o.type && Objects.equals(meta, o.meta); }

    @Override public boolean equals(Object o) { return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount; }
    @Override public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack i = (ItemStack) super.clone();
            if (meta != null) i.meta = meta.clone();
            return i;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + serialize()) + "}";
    }

    /**
     * Unlike Bukkit's serialize, which nests name and lore inside a separate meta object and
     * leaves the "==" type key to the YAML layer, this stub writes name, lore and the head owner's
     * UUID as flat keys and adds "==" itself.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("==", "ItemStack");
        m.put("type", type.name());
        m.put("amount", amount);
        if (meta != null && meta.hasDisplayName()) m.put("name", meta.getDisplayName());
        if (meta != null && meta.hasLore()) m.put("lore", meta.getLore());
        if (meta instanceof SkullMeta && ((SkullMeta) meta).getOwningPlayer() != null)
            m.put("owner", ((SkullMeta) meta).getOwningPlayer().getUniqueId().toString());
        return m;
    }

    public static ItemStack deserialize(Map<String, Object> m) {
        Material t = Material.getMaterial(String.valueOf(m.get("type")));
        Object n = m.get("amount");
        ItemStack i = new ItemStack(t == null ? Material.STONE : t, n instanceof Number ? ((Number) n).intValue() : 1);
        ItemMeta meta = i.getItemMeta();
        if (meta == null) return i;
        if (m.get("name") != null) meta.setDisplayName(m.get("name").toString());
        if (m.get("lore") instanceof List) {
            List<String> lore = new ArrayList<>();
            for (Object o : (List<?>) m.get("lore")) lore.add(String.valueOf(o));
            meta.setLore(lore);
        }
        if (m.get("owner") != null && meta instanceof SkullMeta && Bukkit.getServer() != null)
            ((SkullMeta) meta).setOwningPlayer(Bukkit.getOfflinePlayer(UUID.fromString(m.get("owner").toString())));
        i.setItemMeta(meta);
        return i;
    }
}
