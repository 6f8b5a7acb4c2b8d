// Stand-in for the Bukkit API: the header and copy-defaults switch of a YamlConfiguration.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;
    boolean copyDefaults;

    public YamlConfigurationOptions header(String header) { this.header = header; return this; }
    public YamlConfigurationOptions copyDefaults(boolean copy) { this.copyDefaults = copy; return this; }
}
