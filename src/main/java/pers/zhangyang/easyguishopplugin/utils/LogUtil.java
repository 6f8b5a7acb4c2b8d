package pers.zhangyang.easyguishopplugin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

/**
 * 日志工具
 */
public class LogUtil {
    /**
     * Appends the line to log.txt in the plugin's folder.
     * @param plugin 插件
     * @param line 日志内容
     */
    public static void log(Plugin plugin, String line) throws IOException {
        // The folder may not exist yet on first use.
        plugin.getDataFolder().mkdirs();
        // The file is opened in append mode and written as UTF-8, so earlier lines stay and
        // Chinese names keep their form.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(plugin.getDataFolder(), "log.txt"), true), StandardCharsets.UTF_8)) {
            writer.write(line + System.lineSeparator());
        }
    }
}
