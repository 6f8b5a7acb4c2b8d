// Stand-in server: no world and no network. It hosts plugins, players, events and ticks, and is
// what the console and the tests drive. The calling thread is the main thread.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
    private final PluginManager plugins;
    private final Scheduler scheduler = new Scheduler();
    private final ServicesManager services = new ServicesManager();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> seen = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> consoleMessages = Collections.synchronizedList(new ArrayList<String>());
    private Vault vault;
    private PlayerPoints points;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String m) {
            consoleMessages.add(m);
            System.out.println("[to CONSOLE] " + m.replaceAll("§.", ""));
        }
        @Override public boolean hasPermission(String p) { return true; }
        @Override public boolean isOp() { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    private StandInServer(File workDir) { plugins = new PluginManager(new File(workDir, "plugins")); }

    /**
     * Becomes Bukkit's server, writes plugins/bStats/config.yml (enabled: false) when missing, then
     * loads and enables Vault and PlayerPoints (when asked) and the plugin (a jar or classes folder;
     * null for none), and runs one tick.
     */
    public static StandInServer start(File workDir, File plugin, boolean withVault, boolean withPlayerPoints) {
        StandInServer s = new StandInServer(workDir);
        Bukkit.setServer(s);
        HandlerList.unregisterAll();
        File bStats = new File(workDir, "plugins/bStats/config.yml");
        try {
            bStats.getParentFile().mkdirs();
            if (!bStats.exists()) Files.write(bStats.toPath(), "enabled: false\n".getBytes(StandardCharsets.UTF_8));
            if (withVault) s.plugins.addPlugin(s.vault = new Vault(), new PluginDescriptionFile("Vault", "1.7", Vault.class.getName()), null);
            if (withPlayerPoints)
                s.plugins.addPlugin(s.points = new PlayerPoints(), new PluginDescriptionFile("PlayerPoints", "3.2.7", PlayerPoints.class.getName()), null);
            if (plugin != null) s.plugins.loadPlugin(plugin);
        } catch (Exception e) {
            Bukkit.setServer(null);
            throw new IllegalStateException("cannot start: " + e, e);
        }
        for (Plugin p : s.plugins.getPlugins()) s.plugins.enablePlugin(p);
        s.tick(1);
        return s;
    }

    /** A logger that prints "[name] message" and keeps the line in the server's log. */
    public static Logger logger(final String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                logLine("[" + name + "] " + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) r.getThrown().printStackTrace();
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }

    /** Prints a line and keeps it in the running server's log. */
    public static void logLine(String line) {
        System.out.println(line);
        if (Bukkit.getServer() instanceof StandInServer) ((StandInServer) Bukkit.getServer()).log.add(line);
    }

    /** A plugin's exception: logged with its cause, stack trace printed, and the server goes on. */
    public static void report(Throwable t, String what) {
        logLine("[Server] " + what + ": " + t);
        t.printStackTrace();
    }

    // ---- Server ----
    @Override public String getName() { return "StandIn"; }
    @Override public String getVersion() { return "StandIn 1.0 (MC: 1.16.5)"; }
    @Override public String getBukkitVersion() { return System.getProperty("standin.bukkit-version", "1.16.5-R0.1-SNAPSHOT"); }
    /**
     * Always offline mode; a Bukkit server reads online-mode from its settings.
     */
    @Override public boolean getOnlineMode() { return false; }
    @Override public PluginManager getPluginManager() { return plugins; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public ServicesManager getServicesManager() { return services; }

    @Override
    public synchronized Collection<Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }

    /** The online player, one seen before, or an unknown player whose name is null. */
    @Override
    public OfflinePlayer getOfflinePlayer(final UUID id) {
        for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(id)) return p;
        OfflinePlayer o = seen.get(id);
        return o != null ? o : new OfflinePlayer() {
            @Override public String getName() { return null; }
            @Override public UUID getUniqueId() { return id; }
            @Override public boolean isOnline() { return false; }
            @Override public Player getPlayer() { return null; }
        };
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }

    // ---- driving the server (console and tests) ----

    /** The online player of that name (ignoring case), or null. */
    public synchronized Player player(String name) { return online.get(name.toLowerCase()); }

    /** Joins (or returns the online) player; the UUID is the offline-mode one for the name; an op who quit rejoins as op. */
    public Player join(String name) {
        Player p = player(name);
        if (p != null) return p;
        p = new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        OfflinePlayer before = seen.get(p.getUniqueId());
        // Op status survives only through the seen map of this run; Bukkit keeps ops in ops.json
        // across restarts.
        p.setOp(before instanceof Player && ((Player) before).isOp()); // an op stays op on rejoining, as on a server
        synchronized (this) {
            online.put(name.toLowerCase(), p);
        }
        seen.put(p.getUniqueId(), p);
        logLine("[Server] " + name + " joined the game");
        plugins.callEvent(new PlayerJoinEvent(p));
        tick(1);
        return p;
    }

    public void quit(Player p) {
        plugins.callEvent(new PlayerQuitEvent(p));
        p.closeInventory();
        synchronized (this) {
            online.remove(p.getName().toLowerCase());
        }
        logLine("[Server] " + p.getName() + " left the game");
        tick(1);
    }

    public void grant(Player p, String permission) { p.addPermission(permission); }

    /** All a player (or, for null, the console) was told, colour codes kept. */
    public List<String> messages(Player p) { return new ArrayList<>(p == null ? consoleMessages : p.getMessages()); }
    public void clearMessages(Player p) { (p == null ? consoleMessages : p.getMessages()).clear(); }

    /** Runs "/line" as the player (null: the console), then one tick; false for an unknown command. */
    public boolean command(Player p, String line) {
        CommandSender sender = p == null ? console : p;
        String[] w = line.trim().replaceFirst("^/", "").split("\\s+");
        logLine("[Server] " + sender.getName() + " issued server command: /" + String.join(" ", w));
        PluginCommand c = null;
        for (Plugin pl : plugins.getPlugins()) if (c == null && pl.isEnabled()) c = ((JavaPlugin) pl).getCommand(w[0]);
        boolean found = c != null && c.getExecutor() != null;
        if (!found) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else {
            try {
                // The executor's boolean result is ignored and no permission is tested first;
                // Bukkit checks the command's permission and sends its usage message when the
                // executor returns false.
                c.getExecutor().onCommand(sender, c, w[0], Arrays.copyOfRange(w, 1, w.length));
            } catch (Throwable t) {
                report(t, "Unhandled exception executing command '" + line + "' in plugin " + c.getPlugin().getName());
                sender.sendMessage("An internal error occurred while attempting to perform this command");
            }
        }
        tick(1);
        return found;
    }

    /** Fires AsyncPlayerChatEvent on its own thread and joins it; if not cancelled, every player is told "<name> text". */
    public AsyncPlayerChatEvent chat(Player p, String text) {
        final AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(true, p, text);
        Thread t = new Thread(() -> plugins.callEvent(e), "Chat thread - " + p.getName());
        t.start();
        try {
            t.join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        if (!e.isCancelled()) {
            logLine("[Server] <" + p.getName() + "> " + e.getMessage());
            // Every online player gets "<name> message" whatever the event's format and
            // recipients; Bukkit formats with the event's format and sends only to its recipients.
            for (Player o : getOnlinePlayers()) o.sendMessage("<" + p.getName() + "> " + e.getMessage());
        }
        tick(1);
        return e;
    }

    /** Fires InventoryClickEvent on a raw slot of the player's open view (top slots, then their 36), then one tick. */
    public InventoryClickEvent click(Player p, int rawSlot, ClickType type) {
        InventoryView v = p.getOpenInventory();
        int top = v.getTopInventory().getSize();
        ItemStack current = rawSlot >= 0 && rawSlot < top ? v.getTopInventory().getItem(rawSlot)
                : rawSlot >= top && rawSlot < top + 36 ? p.getInventory().getItem(rawSlot - top) : null;
        InventoryClickEvent e = new InventoryClickEvent(p, v, rawSlot, type, current);
        plugins.callEvent(e);
        tick(1);
        return e;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) scheduler.tick();
    }

    /** Joins every async task started so far, then one tick. */
    public void waitAsync() {
        scheduler.joinAsync();
        tick(1);
    }

    private Plugin plugin(String name) {
        Plugin p = plugins.getPlugin(name);
        if (p == null) throw new IllegalArgumentException("no plugin " + name);
        return p;
    }

    public void disable(String plugin) {
        plugins.disablePlugin(plugin(plugin));
        tick(1);
    }

    public void enable(String plugin) {
        plugins.enablePlugin(plugin(plugin));
        tick(1);
    }

    private Vault vault() {
        if (vault == null) throw new IllegalStateException("Vault was left out");
        return vault;
    }

    private PlayerPoints points() {
        if (points == null) throw new IllegalStateException("PlayerPoints was left out");
        return points;
    }

    public void setMoney(OfflinePlayer p, double amount) { vault().set(p.getUniqueId(), amount); }
    public double money(OfflinePlayer p) { return vault().get(p.getUniqueId()); }
    public void setPoints(OfflinePlayer p, int n) { points().getAPI().set(p.getUniqueId(), n); }
    public int points(OfflinePlayer p) { return points().getAPI().look(p.getUniqueId()); }

    /** Puts the stack into the player's hand (main hand slot), replacing what was there. */
    public void give(Player p, ItemStack item) { p.getInventory().setItemInMainHand(item); }

    public List<String> log() { return new ArrayList<>(log); }

    /** Joins async tasks, disables the plugins (last loaded first) and clears Bukkit's server and all handlers. */
    public void stop() {
        scheduler.joinAsync();
        List<Plugin> all = Arrays.asList(plugins.getPlugins());
        Collections.reverse(all);
        for (Plugin p : all) plugins.disablePlugin(p);
        synchronized (this) {
            online.clear();
        }
        HandlerList.unregisterAll();
        Bukkit.setServer(null);
    }
}
