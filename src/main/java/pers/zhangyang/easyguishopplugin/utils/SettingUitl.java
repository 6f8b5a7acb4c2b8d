/*
 * Fills in keys missing from the loaded setting.yml by copying each one from the setting.yml
 * bundled in the plugin jar, then saving the result back to the data folder. check runs this for a
 * fixed list of setting keys, one at a time. Each key it fills in saves the file again.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.configuration.file.YamlConfiguration;

import pers.zhangyang.easyguishopplugin.EasyGuiShop;

public class SettingUitl {
    //检查配置文件中的选项是否完全，如果不完全则补全
    public static void checkAndComplete(String path) {
        // Only a key whose value is absent (null) is touched. A key that is present with any
        // value, even one of an unexpected type, is left as it is.
        if (EasyGuiShop.getSetting().get(path) == null) {
            try {
                YamlConfiguration setting = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("setting.yml"), "UTF-8"));
                EasyGuiShop.getSetting().set(path, setting.get(path));
                EasyGuiShop.getSetting().save(new File(EasyGuiShop.getInstance().getDataFolder() + "/setting.yml"));
                EasyGuiShop.getInstance().getLogger().info("自动补全setting.yml中键为:" + path + " 的内容成功");
            } catch (IOException e) {
                EasyGuiShop.getInstance().getLogger().warning("自动补全setting.yml中键为:" + path + " 的内容失败");
                // Clearing the key here undoes the in-memory copy when saving fails, so the
                // settings in memory do not hold a value that the file on disk lacks.
                EasyGuiShop.getSetting().set(path, null);
            }
        }
    }

    //检查信息
    public static void check() {
        checkAndComplete("setting.type-name-of-sell");
        checkAndComplete("setting.type-name-of-buy");
        checkAndComplete("setting.time-of-back");
        checkAndComplete("setting.time-of-notify");
        checkAndComplete("setting.name-of-cancel");
        checkAndComplete("setting.tax");
        checkAndComplete("setting.name-of-infinity");
        checkAndComplete("setting.name-of-infinity-space");
        checkAndComplete("setting.name-of-vault");
        checkAndComplete("setting.name-of-player-points");
        checkAndComplete("setting.name-of-confirm");
        checkAndComplete("setting.length-of-decimal");
        checkAndComplete("setting.show-length-of-decimal");
        checkAndComplete("setting.tax-of-player-points");
        checkAndComplete("setting.language");
        checkAndComplete("setting.no-good-last");
        checkAndComplete("setting.name-of-sell-all");
    }
}
