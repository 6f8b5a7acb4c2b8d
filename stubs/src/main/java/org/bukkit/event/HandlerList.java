// Stand-in for the Bukkit API: the handlers registered for one event class, in registration order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    /** Every HandlerList made so far, so a listener or plugin can be removed from all of them. */
    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();
    /** Copy-on-write: handlers may be added or removed while an event is running. */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** One @EventHandler method of a listener. */
    public static final class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;

        Handler(Listener listener, Plugin plugin, Method method) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
        }

        public Plugin getPlugin() { return plugin; }

        /**
         * Rethrows the handler's own exception, unlike Bukkit, which wraps it in an
         * EventException.
         */
        public void call(Event event) throws Throwable {
            try {
                method.invoke(listener, event);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    public HandlerList() { ALL.add(this); }

    /** Stand-in only: used by the plugin manager's registerEvents. */
    public void register(Listener listener, Plugin plugin, Method method) { handlers.add(new Handler(listener, plugin, method)); }

    /** A snapshot, safe to run while handlers change. */
    public List<Handler> getHandlers() { return handlers; }

    public void unregister(Listener listener) {
        for (Handler h : handlers) if (h.listener == listener) handlers.remove(h);
    }

    public void unregister(Plugin plugin) {
        for (Handler h : handlers) if (h.plugin == plugin) handlers.remove(h);
    }

    public static void unregisterAll(Listener listener) { for (HandlerList l : ALL) l.unregister(listener); }
    public static void unregisterAll(Plugin plugin) { for (HandlerList l : ALL) l.unregister(plugin); }

    /** Stand-in only: empties every HandlerList (a new server starts clean). */
    public static void unregisterAll() { for (HandlerList l : ALL) l.handlers.clear(); }
}
