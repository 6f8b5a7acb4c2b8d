/*
 * Updates the plugin's flags for the two currency plugins when a plugin of that exact name is
 * enabled or disabled. Enabling reruns the matching setup method and stores its result, and
 * disabling sets the flag to false.
 */
package pers.zhangyang.easyguishopplugin.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;

import pers.zhangyang.easyguishopplugin.EasyGuiShop;

/**
 * Follows Vault and PlayerPoints being enabled or disabled while the server runs, so that their
 * currency is accepted or refused.
 */
public class DependentPluginListener implements Listener {

    @EventHandler
    public void onPluginEnable(PluginEnableEvent event) {
        String name = event.getPlugin().getName();
        // Names are compared exactly and case-sensitively, so an enable event from any other
        // plugin changes nothing.
        if (name.equals("Vault")) {
            EasyGuiShop.setVault(EasyGuiShop.getInstance().setupEconomy());
        } else if (name.equals("PlayerPoints")) {
            EasyGuiShop.setPlayerPoints(EasyGuiShop.getInstance().setupPlayerPoint());
        }
    }

    @EventHandler
    public void onPluginDisable(PluginDisableEvent event) {
        String name = event.getPlugin().getName();
        // No setup method runs on disable; the flag is simply cleared.
        if (name.equals("Vault")) {
            EasyGuiShop.setVault(false);
        } else if (name.equals("PlayerPoints")) {
            EasyGuiShop.setPlayerPoints(false);
        }
    }
}
