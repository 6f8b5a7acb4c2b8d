// Stand-in for the Bukkit API: what a plugin.yml says (name, version, main class, command names).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {
    private final String name, version, main;
    private final List<String> commands = new ArrayList<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> m = (Map<String, Object>) new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        // A missing key becomes the string "null" here, while Bukkit rejects a plugin.yml that
        // lacks name, version or main.
        name = String.valueOf(m.get("name"));
        version = String.valueOf(m.get("version"));
        main = String.valueOf(m.get("main"));
        if (m.get("commands") instanceof Map) commands.addAll(((Map<String, Object>) m.get("commands")).keySet());
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    /** The command names. */
    public List<String> getCommands() { return commands; }
}
