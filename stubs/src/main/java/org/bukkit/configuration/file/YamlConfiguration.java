// Stand-in for the Bukkit API: a FileConfiguration in YAML (through SnakeYAML). ItemStacks are
// written as plain maps marked with "==: ItemStack" and rebuilt on loading.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() { return options; }

    private static Yaml yaml() {
        DumperOptions d = new DumperOptions();
        d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        d.setIndent(2);
        d.setAllowUnicode(true);
        d.setSplitLines(false);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(d), d);
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults)
            for (Map.Entry<String, Object> e : defaults.entrySet()) if (!isSet(e.getKey())) set(e.getKey(), e.getValue());
        StringBuilder sb = new StringBuilder();
        if (options.header != null) for (String l : options.header.split("\n", -1)) sb.append("# ").append(l).append('\n');
        if (!root.isEmpty()) sb.append(yaml().dump(plain(root)));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadFromString(String text) throws InvalidConfigurationException {
        Object o;
        try {
            // Comments are discarded here, while Bukkit reads a leading comment block back as the
            // header.
            o = yaml().load(text);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        if (o != null && !(o instanceof Map)) throw new InvalidConfigurationException("top level is not a map", null);
        root = o == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) rich(o);
    }

    private static Object plain(Object o) {
        // Only ItemStack is turned into a map here, while Bukkit writes any
        // ConfigurationSerializable this way.
        if (o instanceof ItemStack) return ((ItemStack) o).serialize();
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) o) l.add(plain(e));
            return l;
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Object rich(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), rich(e.getValue()));
            // Only the ItemStack marker is rebuilt here, so maps marked with other serializable
            // classes, which Bukkit would rebuild, stay plain maps.
            return "ItemStack".equals(m.get("==")) ? ItemStack.deserialize(m) : m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) o) l.add(rich(e));
            return l;
        }
        return o;
    }

    /** An empty configuration when the file is missing or not valid YAML (the error is printed). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        if (!file.exists()) return c;
        try {
            c.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try (BufferedReader r = new BufferedReader(reader)) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = r.readLine()) != null; ) sb.append(l).append('\n');
            c.loadFromString(sb.toString());
        } catch (Exception e) {
            System.err.println("Cannot load configuration: " + e);
        }
        return c;
    }
}
