// Stand-in for the Bukkit API: an online player (no world: a name, permissions, messages and items).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements HumanEntity, OfflinePlayer {
    private final String name;
    private final UUID id;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory crafting = new Inventory(null, 5, "Crafting");
    private InventoryView open;

    /** Made by the stand-in server when a player joins. */
    public Player(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return Bukkit.getServer() != null && Bukkit.getOnlinePlayers().contains(this); }
    @Override public Player getPlayer() { return isOnline() ? this : null; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    /** Stand-in only: grants a permission (kept in lower case). */
    public void addPermission(String permission) { permissions.add(permission.toLowerCase()); }

    /**
     * An op has every permission here, unlike Bukkit, where a permission whose default is false is
     * still denied to ops.
     */
    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission.toLowerCase()); }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new HashSet<>();
        for (String p : permissions) set.add(new PermissionAttachmentInfo(p, true));
        return set;
    }

    /** Kept (see getMessages) and printed as "[to Name] text" without colour codes. */
    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message.replaceAll("§.", ""));
    }

    /** Stand-in only: everything this player was told, colour codes kept. */
    public List<String> getMessages() { return messages; }

    @Override public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    /** The open view; when nothing is open, a view of the player's own crafting grid (no holder). */
    @Override
    public InventoryView getOpenInventory() { return open != null ? open : new InventoryView(crafting); }

    /**
     * Fires no InventoryOpenEvent or InventoryCloseEvent, unlike Bukkit.
     */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        return open = new InventoryView(top);
    }

    @Override public void closeInventory() { open = null; }

    @Override public String toString() { return "Player{" + name + "}"; }
}
