// Stand-in for the Bukkit API: a configuration tree read by dotted paths ("a.b.c"), saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;

public abstract class FileConfiguration {
    /** Nested maps; leaves are strings, numbers, booleans, lists and ItemStacks. */
    protected Map<String, Object> root = new LinkedHashMap<>();
    /** Defaults by full path. */
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    public abstract String saveToString();
    public abstract void loadFromString(String text) throws InvalidConfigurationException;

    @SuppressWarnings("unchecked")
    private Object find(String path) {
        Object o = root;
        for (String k : path.split("\\.")) {
            if (!(o instanceof Map)) return null;
            o = ((Map<String, Object>) o).get(k);
        }
        return o;
    }

    /**
     * Sections come back as plain Maps here, not as Bukkit's ConfigurationSection, and defaults
     * match only the exact full path.
     */
    public Object get(String path) {
        Object o = find(path);
        return o != null ? o : defaults.get(path);
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = m.get(keys[i]);
            if (!(o instanceof Map)) {
                if (value == null) return;
                o = new LinkedHashMap<String, Object>();
                m.put(keys[i], o);
            }
            m = (Map<String, Object>) o;
        }
        if (value == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) { return find(path) != null; }
    /**
     * Defaults are ignored here, unlike Bukkit, where contains(path) also counts a default value.
     */
    public boolean contains(String path) { return find(path) != null; }
    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) {
        Object o = get(path);
        return o == null || o instanceof Map || o instanceof List ? def : o.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).intValue() : def;
    }

    public long getLong(String path) { return getLong(path, 0); }
    public long getLong(String path, long def) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).longValue() : def;
    }

    public double getDouble(String path) { return getDouble(path, 0); }
    public double getDouble(String path, double def) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).doubleValue() : def;
    }

    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) {
        Object o = get(path);
        return o instanceof Boolean ? (Boolean) o : def;
    }

    /** Empty when missing or not a list; non-text entries are turned into text. */
    public List<String> getStringList(String path) {
        Object o = get(path);
        List<String> out = new ArrayList<>();
        // Every non-null entry becomes text here, while Bukkit keeps only strings and primitive
        // wrappers and skips entries such as maps.
        if (o instanceof List) for (Object e : (List<?>) o) if (e != null) out.add(e.toString());
        return out;
    }

    @SuppressWarnings("unchecked")
    public ItemStack getItemStack(String path) {
        Object o = get(path);
        // Maps are also rebuilt into ItemStacks here, while Bukkit returns only values that
        // already are ItemStacks.
        if (o instanceof Map) return ItemStack.deserialize((Map<String, Object>) o);
        return o instanceof ItemStack ? (ItemStack) o : null;
    }

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            w.write(saveToString());
        }
    }
}
