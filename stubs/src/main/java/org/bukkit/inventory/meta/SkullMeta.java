// Stand-in for the Bukkit API: the meta of a player head, naming the head's owner.
package org.bukkit.inventory.meta;

import java.util.Objects;
import java.util.UUID;
import org.bukkit.OfflinePlayer;

/**
 * A class in this stub, while Bukkit's SkullMeta is an interface extending ItemMeta.
 */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() { return owner; }
    public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }

    private UUID ownerId() { return owner == null ? null : owner.getUniqueId(); }

    @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
    @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(ownerId(), ((SkullMeta) o).ownerId()); }
    @Override public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(ownerId()); }
    @Override public SkullMeta clone() { return (SkullMeta) super.clone(); }
}
