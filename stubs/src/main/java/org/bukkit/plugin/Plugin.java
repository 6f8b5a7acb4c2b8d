// Stand-in for the Bukkit API: a loaded plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    Logger getLogger();
    boolean isEnabled();
    File getDataFolder();
    Server getServer();
    void onEnable();
    void onDisable();
}
