// Stand-in for the Bukkit API: loads, enables and disables plugins, and registers and calls event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInServer;

public class PluginManager {
    private final File folder;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    /** Stand-in only: plugins get their data folders in this folder. */
    public PluginManager(File pluginsFolder) { folder = pluginsFolder; }

    /** Stand-in only: adds a plugin object (built-in when loader is null). */
    public void addPlugin(JavaPlugin plugin, PluginDescriptionFile d, URLClassLoader loader) {
        plugin.init(d, new File(folder, d.getName()), loader);
        plugins.add(plugin);
    }

    /** Stand-in only: loads a plugin from its jar or classes folder through its plugin.yml. */
    public Plugin loadPlugin(File jarOrFolder) throws Exception {
        URLClassLoader cl = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, PluginManager.class.getClassLoader());
        URL yml = cl.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException("no plugin.yml in " + jarOrFolder);
        PluginDescriptionFile d;
        try (InputStream in = yml.openStream()) {
            d = new PluginDescriptionFile(in);
        }
        JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, cl).getDeclaredConstructor().newInstance();
        addPlugin(p, d, cl);
        return p;
    }

    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    /** By name, ignoring case; null if none. */
    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    public boolean isPluginEnabled(Plugin p) { return p != null && p.isEnabled(); }

    /** An exception from onEnable disables the plugin again; PluginEnableEvent follows only if it stayed enabled. */
    public void enablePlugin(Plugin p) {
        if (p.isEnabled()) return;
        StandInServer.logLine("[Server] Enabling " + p.getName() + " v" + p.getDescription().getVersion());
        ((JavaPlugin) p).setEnabled(true);
        try {
            p.onEnable();
        } catch (Throwable t) {
            StandInServer.report(t, "Error while enabling " + p.getName());
            disablePlugin(p);
        }
        if (p.isEnabled()) callEvent(new PluginEnableEvent(p));
    }

    /** Also cancels the plugin's tasks and drops its services and listeners. Safe from inside onEnable. */
    public void disablePlugin(Plugin p) {
        if (!p.isEnabled()) return;
        StandInServer.logLine("[Server] Disabling " + p.getName() + " v" + p.getDescription().getVersion());
        ((JavaPlugin) p).setEnabled(false);
        try {
            p.onDisable();
        } catch (Throwable t) {
            StandInServer.report(t, "Error while disabling " + p.getName());
        }
        Bukkit.getScheduler().cancelTasks(p);
        Bukkit.getServicesManager().unregisterAll(p);
        HandlerList.unregisterAll(p);
        callEvent(new PluginDisableEvent(p));
    }

    /** Adds every @EventHandler method (one Event parameter) to its event class's HandlerList. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // No check that the plugin is enabled here; Bukkit throws IllegalPluginAccessException for
        // a disabled one.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods()) {
                // A handler with a wrong signature is skipped silently here; Bukkit logs an error
                // for it.
                if (m.getAnnotation(EventHandler.class) == null || m.isBridge() || m.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
                m.setAccessible(true);
                handlerList(m.getParameterTypes()[0]).register(listener, plugin, m);
            }
    }

    private static HandlerList handlerList(Class<?> c) {
        for (; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("no static getHandlerList() for " + c);
    }

    /** Calls the handlers in registration order; an exception in one is reported and the rest still run. */
    public void callEvent(Event event) {
        for (HandlerList.Handler h : event.getHandlers().getHandlers()) {
            try {
                h.call(event);
            } catch (Throwable t) {
                StandInServer.report(t, "Could not pass event " + event.getEventName() + " to " + h.getPlugin().getName());
            }
        }
    }
}
