/*
 * Checks what a plugin start leaves behind. With both currency plugins it copies the settings and
 * both language folders, creates data.db with seven tables and a version row, and logs each hooked
 * currency and the version. It also accepts a console command. With neither plugin, it disables
 * itself and no data.db is created.
 */
package pers.zhangyang.easyguishopplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StartTest extends ServerHarness {

    @Test
    void startCopiesFilesCreatesDatabaseAndHooksCurrencies() throws Exception {
        start(true, true);
        File folder = new File(dir, "plugins/EasyGuiShop");
        for (String file : Arrays.asList("setting.yml", "language/zh_cn/message.yml", "language/zh_cn/gui.yml",
                "language/en_us/message.yml", "language/en_us/gui.yml", "data.db")) {
            assertTrue(new File(folder, file).isFile(), file);
        }
        assertEquals(Arrays.asList("collect_table", "good_table", "icon_have_table", "icon_table", "shop_table",
                "trade_record_table", "update_table"),
                column("select name from sqlite_master where type='table' order by name"));
        // The row with middle 3 and small 11 has big 1, the same 1.3.11 that the version log line
        // reports.
        assertEquals(Arrays.asList("1"), column("select big from update_table where middle=3 and small=11"));
        assertTrue(server.getPluginManager().isPluginEnabled("EasyGuiShop"));
        assertTrue(server.log().contains("[EasyGuiShop] Vault获取成功"));
        assertTrue(server.log().contains("[EasyGuiShop] PlayerPoints获取成功"));
        // Only the prefix is matched, since the latest version follows it and is not fixed by this
        // test.
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("[EasyGuiShop] 当前版本:1.3.11  最新版本:")));
        assertTrue(server.command(null, "easyguishop help"));
    }

    @Test
    void withoutVaultAndPlayerPointsThePluginDisablesItself() {
        start(false, false);
        assertFalse(server.getPluginManager().isPluginEnabled("EasyGuiShop"));
        assertTrue(server.log().contains("[EasyGuiShop] 由于Vault和PlayerPoints均获取失败，插件关闭"));
        // The missing data.db shows the plugin shut down before creating its database.
        assertFalse(new File(dir, "plugins/EasyGuiShop/data.db").exists());
    }
}
