// Stand-in for the Bukkit API: the base class of a plugin; the plugin manager calls init before enabling it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.StandInServer;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private volatile boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /** Stand-in only. The loader is null for a built-in plugin (it has no resources). */
    public final void init(PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        this.logger = StandInServer.logger(description.getName());
        for (String name : description.getCommands()) commands.put(name.toLowerCase(), new PluginCommand(name, this));
    }

    /** Stand-in only: set by the plugin manager around onEnable / onDisable. */
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override public void onEnable() {}
    @Override public void onDisable() {}
    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final boolean isEnabled() { return enabled; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Server getServer() { return Bukkit.getServer(); }

    /** A command of this plugin's plugin.yml by name, ignoring case; null if none. */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    /** A file of the plugin's own jar or classes folder, or null. */
    public InputStream getResource(String path) {
        URL u = loader == null ? null : loader.findResource(path);
        try {
            return u == null ? null : u.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a resource into the data folder; an existing file is kept unless replace is true. */
    public void saveResource(String path, boolean replace) {
        InputStream in = getResource(path);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        File out = new File(dataFolder, path);
        try (InputStream i = in) {
            // Bukkit logs a warning when it keeps an existing file; this stub stays silent.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(i, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out + ": " + e);
        }
    }
}
