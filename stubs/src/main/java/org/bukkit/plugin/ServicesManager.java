// Stand-in for the Bukkit API: service providers registered by plugins (Vault's Economy).
package org.bukkit.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new CopyOnWriteArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        providers.add(new RegisteredServiceProvider<>(service, provider, plugin));
    }

    /** The first provider registered for the service, or null. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // The first registration wins here; Bukkit picks the one with the highest priority.
        for (RegisteredServiceProvider<?> r : providers) if (r.getService() == service) return (RegisteredServiceProvider<T>) r;
        return null;
    }

    public void unregisterAll(Plugin plugin) {
        for (RegisteredServiceProvider<?> r : providers) if (r.getPlugin() == plugin) providers.remove(r);
    }
}
