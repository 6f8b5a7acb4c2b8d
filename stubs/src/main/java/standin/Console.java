// Stand-in server: the console. Starts the server with a plugin and reads one short command a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {
    static final String HELP = "commands: join <p> | quit <p> | op <p> | perm <p> <permission> | give <p> <MATERIAL> [amount] [name...]"
            + " | money <p> <amount> | points <p> <n> | cmd <p> <command...> | console <command...> | chat <p> <text...>"
            + " | click <p> <slot> [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT|MIDDLE|...] | show <p> | wait <ticks>"
            + " | disable <plugin> | enable <plugin> | stop";

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: java -jar standin-server-1.0.jar <pluginJar|classesFolder|none> [workDir] [--no-vault] [--no-playerpoints]");
            return;
        }
        String work = "run";
        for (int i = 1; i < args.length; i++) if (!args[i].startsWith("--")) work = args[i];
        java.util.List<String> a = Arrays.asList(args);
        StandInServer s = StandInServer.start(new File(work), args[0].equals("none") ? null : new File(args[0]),
                !a.contains("--no-vault"), !a.contains("--no-playerpoints"));
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!run(s, line.split("\\s+"))) return;
            } catch (Exception e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        s.stop();
    }

    private static String rest(String[] w, int from) { return String.join(" ", Arrays.copyOfRange(w, from, w.length)); }

    private static Player player(StandInServer s, String name) {
        Player p = s.player(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    /** False after stop. */
    static boolean run(StandInServer s, String[] w) {
        String c = w[0].toLowerCase();
        if (c.equals("stop")) {
            s.stop();
            return false;
        }
        if (c.equals("wait")) s.tick(Integer.parseInt(w[1]));
        else if (c.equals("disable")) s.disable(w[1]);
        else if (c.equals("enable")) s.enable(w[1]);
        else if (c.equals("console")) s.command(null, rest(w, 1));
        else if (c.equals("join")) s.join(w[1]);
        else if (w.length < 2) System.out.println("unknown command or missing argument; " + HELP);
        else {
            Player p = player(s, w[1]);
            if (c.equals("quit")) s.quit(p);
            else if (c.equals("op")) p.setOp(true);
            else if (c.equals("perm")) s.grant(p, w[2]);
            else if (c.equals("money")) s.setMoney(p, Double.parseDouble(w[2]));
            else if (c.equals("points")) s.setPoints(p, Integer.parseInt(w[2]));
            else if (c.equals("cmd")) s.command(p, rest(w, 2));
            else if (c.equals("chat")) s.chat(p, rest(w, 2));
            else if (c.equals("show")) show(s, p);
            else if (c.equals("click")) {
                ClickType t = w.length > 3 ? ClickType.valueOf(w[3].toUpperCase()) : ClickType.LEFT;
                System.out.println(s.click(p, Integer.parseInt(w[2]), t).isCancelled() ? "click cancelled" : "click not cancelled");
            } else if (c.equals("give")) {
                Material m = Material.getMaterial(w[2].toUpperCase());
                if (m == null) throw new IllegalArgumentException("no material " + w[2]);
                ItemStack i = new ItemStack(m, w.length > 3 ? Integer.parseInt(w[3]) : 1);
                if (w.length > 4) {
                    ItemMeta meta = i.getItemMeta();
                    meta.setDisplayName(rest(w, 4).replace('&', '§'));
                    i.setItemMeta(meta);
                }
                s.give(p, i);
            } else System.out.println("unknown command; " + HELP);
        }
        return true;
    }

    static String describe(ItemStack i) {
        if (i.getType() == Material.AIR) return "empty";
        StringBuilder b = new StringBuilder(i.getType() + " x" + i.getAmount());
        ItemMeta m = i.getItemMeta();
        if (m != null && m.hasDisplayName()) b.append(" \"").append(m.getDisplayName()).append('"');
        if (m != null && m.hasLore()) b.append(" lore: ").append(String.join(" | ", m.getLore()));
        return b.toString().replaceAll("§.", "");
    }

    private static void slots(Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) if (inv.getItem(i) != null) System.out.println("  " + i + ": " + describe(inv.getItem(i)));
    }

    static void show(StandInServer s, Player p) {
        Inventory top = p.getOpenInventory().getTopInventory();
        if (top.getHolder() == null) System.out.println(p.getName() + " has no inventory open");
        else {
            System.out.println(p.getName() + " has open \"" + top.getTitle().replaceAll("§.", "") + "\" (" + top.getSize() + " slots):");
            slots(top);
        }
        System.out.println("hand: " + describe(p.getItemInHand()));
        System.out.println("inventory:");
        slots(p.getInventory());
        String money, points;
        try { money = String.valueOf(s.money(p)); } catch (IllegalStateException e) { money = "-"; }
        try { points = String.valueOf(s.points(p)); } catch (IllegalStateException e) { points = "-"; }
        System.out.println("money: " + money + "  points: " + points);
    }
}
