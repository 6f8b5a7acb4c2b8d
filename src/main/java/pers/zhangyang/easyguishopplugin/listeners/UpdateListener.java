/*
 * Sends an op who joins the update message, filled with the current and latest version strings,
 * but only when those two strings differ.
 */
package pers.zhangyang.easyguishopplugin.listeners;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * Tells an op who joins the current and the latest version when they differ.
 */
public class UpdateListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Compared as plain strings, so any difference at all triggers the message, not only a
        // newer latest version; non-ops are never told.
        if (!player.isOp() || EasyGuiShop.getCurrentVersion().equals(EasyGuiShop.getLatestVersion())) {
            return;
        }
        HashMap<String, String> replaceMap = new HashMap<>();
        replaceMap.put("\\{current\\}", EasyGuiShop.getCurrentVersion());
        replaceMap.put("\\{latest\\}", EasyGuiShop.getLatestVersion());
        MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.update-notify", replaceMap));
    }
}
