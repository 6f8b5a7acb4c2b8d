// Stand-in for Vault: the built-in plugin named Vault, registering an in-memory Economy while enabled.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps balances in memory by UUID, 0 for unknown ones, and registers itself as the Economy
 * service while enabled, unlike real Vault, which only bridges to another plugin's economy.
 */
public class Vault extends JavaPlugin implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override public void onEnable() { getServer().getServicesManager().register(Economy.class, this, this); }
    @Override public void onDisable() { getServer().getServicesManager().unregisterAll(this); }

    synchronized double get(UUID id) { return balances.getOrDefault(id, 0.0); }
    synchronized void set(UUID id, double amount) { balances.put(id, amount); }

    @Override public double getBalance(OfflinePlayer p) { return get(p.getUniqueId()); }

    /** Refused when negative or more than the balance. */
    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer p, double amount) {
        double b = get(p.getUniqueId());
        if (amount < 0) return new EconomyResponse(0, b, ResponseType.FAILURE, "Cannot withdraw negative funds");
        if (b < amount) return new EconomyResponse(0, b, ResponseType.FAILURE, "Insufficient funds");
        set(p.getUniqueId(), b - amount);
        return new EconomyResponse(amount, b - amount, ResponseType.SUCCESS, null);
    }

    @Override
    public synchronized EconomyResponse depositPlayer(OfflinePlayer p, double amount) {
        double b = get(p.getUniqueId());
        if (amount < 0) return new EconomyResponse(0, b, ResponseType.FAILURE, "Cannot deposit negative funds");
        set(p.getUniqueId(), b + amount);
        return new EconomyResponse(amount, b + amount, ResponseType.SUCCESS, null);
    }
}
