/*
 * Exercises the shop market GUI and the admin commands around it. Tests cover closing GUIs when
 * the plugin is disabled, help and reload with a language switch, and switching goods between
 * infinite and finite. They also cover paging by 45, description toggling, ordering by goods,
 * search, and the cancelling of clicks and their reporting as PlayerClickMarketEvent. Helpers
 * build state the way a player would, through GUI clicks and chat answers, and read item names and
 * lores off the open inventory. Slots follow one layout: 0-44 content, 45 previous page, 47
 * search, 48 my shops or create, 53 next page.
 */
package pers.zhangyang.easyguishopplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import pers.zhangyang.easyguishopapi.events.PlayerClickMarketEvent;
import pers.zhangyang.easyguishopplugin.holders.MarketInventoryHolder;

class MarketTest extends ServerHarness {

    /** Opens the market, then my shops (48), and creates each shop by slot 48 and chat. */
    private void createShops(Player p, String... names) {
        // Market and my shops are opened once; each later click on 48 starts a create prompt, and
        // chat waits 20 ticks for my shops to return before the next name.
        server.command(p, "easyguishop gui");
        server.click(p, 48, ClickType.LEFT);
        for (String name : names) {
            server.click(p, 48, ClickType.LEFT);
            chat(p, name);
        }
    }

    /** From my shops: LEFT on the shop opens its manager, 48 and chat create a good from a diamond in hand. */
    private void createGood(Player p, int shopSlot, String line) {
        // Left-clicking a shop in my shops opens its manager; the diamonds given next are in hand
        // when 48 and the chat line, e.g. gem sell 10 Vault, create the good.
        server.click(p, shopSlot, ClickType.LEFT);
        server.give(p, new ItemStack(Material.DIAMOND, 5));
        server.click(p, 48, ClickType.LEFT);
        chat(p, line);
    }

    private String name(Player p, int slot) {
        ItemStack item = top(p).getItem(slot);
        // Gives null for an empty slot, so assertions can compare missing items directly.
        return item == null ? null : item.getItemMeta().getDisplayName();
    }

    private String lore(Player p, int slot) {
        // String.valueOf renders the lore list as [a, b], which is why the checks below use
        // endsWith with a closing bracket.
        return String.valueOf(top(p).getItem(slot).getItemMeta().getLore());
    }

    @Test
    void disablingThePluginTellsPlayersWithAGuiOpenAndClosesIt() {
        start(true, true);
        Player alice = op("Alice");
        Player bob = server.join("Bob");
        server.command(alice, "easyguishop gui");
        assertTrue(top(alice).getHolder() instanceof MarketInventoryHolder);
        // Drains Alice's earlier messages, so only the shutdown notice is checked.
        told(alice);
        // Only players with a plugin GUI open are told; afterwards Alice's top inventory has no
        // holder, so the GUI was closed, and Bob, who had none open, hears nothing.
        server.disable("EasyGuiShop");
        assertTrue(told(alice).contains("插件已关闭，界面已关闭"));
        assertNull(top(alice).getHolder());
        assertFalse(told(bob).contains("插件已关闭"));
    }

    @Test
    void helpAnswersUnknownFormsAndReloadSwitchesToEnglish() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        server.command(alice, "easyguishop help");
        String help = told(alice);
        assertTrue(help.contains("/easyguishop reload") && help.contains("重载设置与语言文件"), help);
        // shop infinity without a shop name is answered with the full help text, the same as help.
        server.command(alice, "easyguishop shop infinity");
        assertEquals(help, told(alice));
        Player bob = server.join("Bob");
        server.command(bob, "easyguishop help");
        // Bob is not an op, so help is refused with the permission message.
        assertEquals("§c你没有权限执行此命令", told(bob));

        File setting = new File(dir, "plugins/EasyGuiShop/setting.yml");
        String text = new String(Files.readAllBytes(setting.toPath()), StandardCharsets.UTF_8);
        // The language line in setting.yml takes effect only on reload; after it, replies and GUI
        // titles come from the en_us files.
        Files.write(setting.toPath(), text.replace("language: zh_cn", "language: en_us").getBytes(StandardCharsets.UTF_8));
        server.command(alice, "easyguishop reload");
        assertEquals("Settings and language files reloaded", told(alice));
        server.command(alice, "easyguishop nothing");
        assertTrue(told(alice).contains("reload the setting and language files"));
        server.command(alice, "easyguishop gui");
        assertEquals("Market", top(alice).getTitle());
    }

    @Test
    void infinityCommandsSwitchGoodsBetweenInfiniteAndFinite() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        createShops(alice, "MyShop");
        createGood(alice, 0, "gem sell 10 Vault");
        String sql = "select goodInfinity from good_table where goodName=? and goodShopName=?";
        // A new good starts finite, and the column stores the same words the replies use.
        assertEquals(Arrays.asList("有限"), column(sql, "gem", "MyShop"));
        told(alice);

        server.command(alice, "easyguishop good infinity MyShop gem");
        assertEquals("商品已设为无限", told(alice));
        assertEquals(Arrays.asList("无限"), column(sql, "gem", "MyShop"));
        server.command(alice, "easyguishop good infinity MyShop gem");
        assertEquals("商品已经是无限", told(alice));
        server.command(alice, "easyguishop good deinfinity MyShop gem");
        assertEquals(Arrays.asList("有限"), column(sql, "gem", "MyShop"));
        server.command(alice, "easyguishop good deinfinity MyShop gem");
        // endsWith is used because the success reply of the deinfinity before is still buffered;
        // told was not called after it.
        assertTrue(told(alice).endsWith("商品已经是有限"));

        server.command(alice, "easyguishop shop infinity MyShop");
        assertEquals("商店商品已设为无限", told(alice));
        assertEquals(Arrays.asList("无限"), column(sql, "gem", "MyShop"));
        server.command(alice, "easyguishop shop deinfinity MyShop");
        assertEquals(Arrays.asList("有限"), column(sql, "gem", "MyShop"));
        // The earlier shop deinfinity reply, then the unknown shop and the unknown good, arrive as
        // three lines in order.
        server.command(alice, "easyguishop shop infinity Nowhere");
        server.command(alice, "easyguishop good infinity MyShop nothing");
        assertEquals("商店商品已设为有限\n商店不存在\n商品不存在", told(alice));

        // The console, passed as null, gets the same replies; each command flips the state, so
        // every reply is a success.
        told(null);
        server.command(null, "easyguishop good infinity MyShop gem");
        server.command(null, "easyguishop good deinfinity MyShop gem");
        server.command(null, "easyguishop shop infinity MyShop");
        assertEquals(Arrays.asList("无限"), column(sql, "gem", "MyShop"));
        server.command(null, "easyguishop shop deinfinity MyShop");
        assertEquals("商品已设为无限\n商品已设为有限\n商店商品已设为无限\n商店商品已设为有限", told(null));
        assertEquals(Arrays.asList("有限"), column(sql, "gem", "MyShop"));
    }

    @Test
    void marketPagesBy45AndRightClickTogglesTheDescription() {
        start(true, true);
        Player alice = op("Alice");
        // 46 shops, S01 to S46, fill page one with 45 and put one on page two.
        String[] names = new String[46];
        for (int i = 0; i < 46; i++) {
            names[i] = String.format("S%02d", i + 1);
        }
        createShops(alice, names);
        // SHIFT_RIGHT on the first shop in my shops starts a description prompt; the &a in the
        // answer shows up later as the color code §a.
        server.click(alice, 0, ClickType.SHIFT_RIGHT);
        chat(alice, "Cheap &airon");
        server.command(alice, "easyguishop gui");

        assertEquals("§fS45", name(alice, 44));
        // 53 moves to page two, which holds only S46; 53 on the last page stays there, and 45 goes
        // back to page one.
        server.click(alice, 53, ClickType.LEFT);
        assertEquals("§fS46", name(alice, 0));
        assertNull(top(alice).getItem(1));
        server.click(alice, 53, ClickType.LEFT);
        assertEquals("§fS46", name(alice, 0));
        server.click(alice, 45, ClickType.LEFT);
        assertEquals("§fS01", name(alice, 0));

        assertFalse(lore(alice, 0).contains("Cheap"));
        // A right-click in the market adds the description to the lore, split on spaces into Cheap
        // and §airon; a second right-click hides it and leaves the right-click hint.
        server.click(alice, 0, ClickType.RIGHT);
        assertTrue(lore(alice, 0).endsWith("描述:, Cheap, §airon]"), lore(alice, 0));
        server.click(alice, 0, ClickType.RIGHT);
        assertFalse(lore(alice, 0).contains("Cheap"));
        assertTrue(lore(alice, 0).contains("右键描述"));
    }

    @Test
    void withNoGoodLastShopsWithoutGoodsComeLast() throws Exception {
        File setting = new File(dir, "plugins/EasyGuiShop/setting.yml");
        setting.getParentFile().mkdirs();
        // Written before start, so the plugin reads no-good-last: true from its first load.
        Files.write(setting.toPath(), "setting:\n  no-good-last: true\n".getBytes(StandardCharsets.UTF_8));
        start(true, true);
        Player alice = op("Alice");
        createShops(alice, "Apple", "Banana", "Cherry");
        // Only Banana, slot 1, gets a good, so it moves ahead of Apple and Cherry, which keep
        // their order.
        createGood(alice, 1, "gem sell 10 Vault");
        server.command(alice, "easyguishop gui");
        assertEquals(Arrays.asList("§fBanana", "§fApple", "§fCherry"),
                Arrays.asList(name(alice, 0), name(alice, 1), name(alice, 2)));
    }

    @Test
    void searchShowsTheShopsWhoseNamesContainTheWord() {
        start(true, true);
        Player alice = op("Alice");
        createShops(alice, "Apple", "Banana", "Pineapple");
        server.command(alice, "easyguishop gui");
        told(alice);
        // The search click closes the GUI, so there is no holder, and asks for a keyword; apple
        // matches Apple and Pineapple regardless of case, and slot 2 stays empty.
        server.click(alice, 47, ClickType.LEFT);
        assertEquals("§e请输入商店名关键词（不含空格），输入 cancel 取消", told(alice));
        assertNull(top(alice).getHolder());
        chat(alice, "apple");
        assertEquals("搜索完成", told(alice));
        assertEquals(Arrays.asList("§fApple", "§fPineapple", null),
                Arrays.asList(name(alice, 0), name(alice, 1), name(alice, 2)));
    }

    @Test
    void clicksInPluginGuisAreCancelledAndBecomeClickEventsWithPageAndSlot() {
        start(true, true);
        Player alice = op("Alice");
        String[] names = new String[46];
        for (int i = 0; i < 46; i++) {
            names[i] = "Shop" + i;
        }
        createShops(alice, names);
        // Records each PlayerClickMarketEvent as player, page, slot and click type.
        List<String> seen = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PlayerClickMarketEvent e) {
                seen.add(e.getPlayer().getName() + " " + e.getPageNumber() + " " + e.getSlotNumber() + " " + e.getClickType());
            }
        }, EasyGuiShop.getInstance());
        server.command(alice, "easyguishop gui");
        server.give(alice, new ItemStack(Material.DIAMOND, 5));

        // Every click in the plugin GUI is cancelled, but only two fire the event, 53 on page 0
        // and then 0 on page 1; empty slot 7 and slot 54 in the player's own inventory fire none.
        assertTrue(server.click(alice, 53, ClickType.LEFT).isCancelled());
        assertTrue(server.click(alice, 0, ClickType.RIGHT).isCancelled());
        assertTrue(server.click(alice, 7, ClickType.LEFT).isCancelled());
        assertTrue(server.click(alice, 54, ClickType.SHIFT_LEFT).isCancelled());
        assertEquals(Arrays.asList("Alice 0 53 LEFT", "Alice 1 0 RIGHT"), seen);
        // The diamonds stay at 5 in the first slot, so the cancelled shift-click moved nothing.
        assertEquals(5, alice.getInventory().getItem(0).getAmount());

        alice.closeInventory();
        // With the GUI closed, the same click is no longer cancelled.
        assertFalse(server.click(alice, 0, ClickType.LEFT).isCancelled());
    }
}
