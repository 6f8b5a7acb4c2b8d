/*
 * Builds a player-head item owned by the player with the given UUID, choosing the head material by
 * the server's minor version.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * 头颅工具
 */
public class HeadUtil {
    /**
     * @param uuid 玩家的UUID字符串
     * @return 该玩家的头颅
     */
    public static ItemStack getPlayerHead(String uuid) {
        ItemStack head = MinecraftVersionUtil.getMiddleVersion() >= 13 ? new ItemStack(Material.PLAYER_HEAD)
                : new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        // The string must be a valid UUID, or UUID.fromString throws IllegalArgumentException.
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(UUID.fromString(uuid)));
        head.setItemMeta(meta);
        return head;
    }
}
