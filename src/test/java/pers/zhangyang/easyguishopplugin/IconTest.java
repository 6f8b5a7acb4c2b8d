/*
 * Drives the icon feature end to end on a test server. An op adds, updates and removes icons by
 * command. Players buy icons from the icon shop GUI by answering chat prompts, and a bought icon
 * is applied to a shop and later reset. Private helpers chain commands, clicks and chat answers,
 * so each test reads as a sequence of player actions. Assertions check either what a player was
 * told, through told, or rows read from data.db through column. Each test calls start first,
 * because the inherited server field is only set there.
 */
package pers.zhangyang.easyguishopplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class IconTest extends ServerHarness {

    /** The op holds the material and adds an icon by command. */
    private String addIcon(Player p, Material material, String args) {
        // The item is given first, in line with the doc comment above: the op holds the material
        // when the add command runs.
        server.give(p, new ItemStack(material));
        server.command(p, "easyguishop icon add " + args);
        // told returns what the player was told and then clears it, so the result holds only the
        // reply to this command.
        return told(p);
    }

    /**
     * Left-clicks the slots in order, each click landing on whatever GUI the previous click
     * opened; e.g. click(p, 48, 51) opens my shops and then slot 51 of that screen.
     */
    private void click(Player p, int... slots) {
        for (int slot : slots) {
            server.click(p, slot, ClickType.LEFT);
        }
    }

    /** Types a chat answer and waits for the GUI to come back. */
    private String answer(Player p, String text) {
        chat(p, text);
        return told(p);
    }

    /** The item of the market's button for the shop. */
    private Material marketButton(Player p, String shop) {
        server.command(p, "easyguishop gui");
        // Only the first 45 slots are scanned, since slots 45-53 of a page are controls; null
        // comes back when no button's name contains the shop, e.g. when it sits on a later page.
        for (int i = 0; i < 45; i++) {
            ItemStack item = top(p).getItem(i);
            // Matching uses contains, so a name that is part of a longer one would match whichever
            // button comes first.
            if (item != null && item.getItemMeta().getDisplayName().contains(shop)) {
                return item.getType();
            }
        }
        return null;
    }

    /** Opens the market, then the icon shop (slot 50), and confirms the icon in the slot. */
    private String buy(Player p, int slot) {
        // The market is reopened on every call, so buy works from whatever screen the player was
        // left on.
        server.command(p, "easyguishop gui");
        click(p, 50, slot);
        // The chat word confirm completes the purchase; the returned text is what the player was
        // told once the GUI came back.
        return answer(p, "confirm");
    }

    @Test
    void iconCommandsAddUpdateRemoveAndRefuseBadInput() throws Exception {
        // Both flags true runs the server with Vault and PlayerPoints available.
        start(true, true);
        Player alice = op("Alice");
        assertTrue(addIcon(alice, Material.DIAMOND, "Gem 10 Vault").contains("图标已添加"));
        assertTrue(addIcon(alice, Material.EMERALD, "Emer 5 PlayerPoints").contains("图标已添加"));
        // Each malformed add gets its own refusal and writes no row; the select below finds only
        // Emer and Gem.
        assertTrue(addIcon(alice, Material.GOLD_INGOT, "Bad abc Vault").contains("价格必须是数字"));
        assertTrue(addIcon(alice, Material.GOLD_INGOT, "Bad -3 Vault").contains("价格不能为负数"));
        assertTrue(addIcon(alice, Material.GOLD_INGOT, "Bad 3 Gold").contains("货币只能是 Vault 或 PlayerPoints"));
        // Prices are read back as text of a real number, so 10 shows as 10.0; ordering by name
        // puts Emer before Gem.
        assertEquals(Arrays.asList("Emer 5.0 PlayerPoints", "Gem 10.0 Vault"),
                column("select iconName||' '||iconPrice||' '||iconCurrency from icon_table order by iconName"));

        server.command(alice, "easyguishop icon update Gem 20 PlayerPoints");
        assertTrue(told(alice).contains("图标已修改"));
        assertEquals(Arrays.asList("20.0 PlayerPoints"), column("select iconPrice||' '||iconCurrency from icon_table where iconName='Gem'"));
        server.command(alice, "easyguishop icon update Gem -1 Vault");
        assertTrue(told(alice).contains("价格不能为负数"));
        // With PlayerPoints disabled, the update to Vault still succeeds but the one to
        // PlayerPoints is refused, leaving 15.0 Vault in the row.
        server.disable("PlayerPoints");
        // Clears the console's messages (null sender), so the assertEquals below sees only the two
        // replies.
        told(null);
        server.command(null, "easyguishop icon update Gem 15 Vault");
        server.command(null, "easyguishop icon update Gem 6 PlayerPoints");
        assertEquals("图标已修改\nPlayerPoints 不可用，无法修改此图标", told(null));
        assertEquals(Arrays.asList("15.0 Vault"), column("select iconPrice||' '||iconCurrency from icon_table where iconName='Gem'"));

        server.command(alice, "easyguishop icon remove Emer");
        assertTrue(told(alice).contains("图标已删除"));
        assertEquals(Arrays.asList("Gem"), column("select iconName from icon_table"));
        // A second remove of the same name is refused because the row is already gone.
        server.command(alice, "easyguishop icon remove Emer");
        assertTrue(told(alice).contains("没有这个名字的图标"));
    }

    @Test
    void buyIconWithConfirmWordOnceThenSearchAndBack() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        addIcon(alice, Material.DIAMOND, "Gem 10 Vault");
        addIcon(alice, Material.EMERALD, "Emer 5 PlayerPoints");
        server.setMoney(alice, 100);
        server.command(alice, "easyguishop gui");
        click(alice, 50);
        assertEquals("图标商店", top(alice).getTitle());
        assertEquals(Material.DIAMOND, top(alice).getItem(0).getType());
        // Clicking the icon opens a chat prompt; any answer other than confirm, here yes, only
        // repeats the instruction and buys nothing.
        click(alice, 0);
        assertTrue(answer(alice, "yes").contains("输入 confirm 确认购买此图标"));
        assertTrue(answer(alice, "confirm").contains("图标购买成功"));
        // Gem costs 10 in Vault, so the balance drops from 100 to 90.
        assertEquals(90.0, server.money(alice));
        assertEquals(Arrays.asList("Gem"), column("select iconName from icon_have_table where iconOwnerUuid=?",
                alice.getUniqueId().toString()));
        // After a purchase the icon shop is reopened, not the market.
        assertEquals("图标商店", top(alice).getTitle());

        // Buying an icon already owned is refused and charges nothing, so the balance stays at 90.
        assertTrue(buy(alice, 0).contains("你已拥有该图标"));
        assertEquals(90.0, server.money(alice));

        // Slot 47 starts a search; the keyword Emer leaves only the emerald icon, so slot 1 is
        // empty, and slot 51 then leads back to the market.
        click(alice, 47);
        assertTrue(answer(alice, "Emer").contains("搜索完成"));
        assertEquals(Material.EMERALD, top(alice).getItem(0).getType());
        assertNull(top(alice).getItem(1));
        click(alice, 51);
        assertEquals("商店市场", top(alice).getTitle());
    }

    @Test
    void useBoughtIconForMyShopResetItAndLoseItWhenRemoved() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        Player bob = op("Bob");
        // Each player opens my shops (48), presses create (48 again) and names a shop after
        // themselves.
        for (Player p : Arrays.asList(alice, bob)) {
            server.command(p, "easyguishop gui");
            click(p, 48, 48);
            answer(p, p.getName() + "Shop");
        }
        addIcon(alice, Material.DIAMOND, "Gem 10 Vault");
        server.setMoney(alice, 100);
        buy(alice, 0);

        server.command(alice, "easyguishop gui");
        // In my shops, slot 51 opens the player's owned icons; clicking an icon asks which shop
        // gets it, and a shop owned by someone else is refused.
        click(alice, 48, 51);
        assertEquals("Alice 的图标", top(alice).getTitle());
        click(alice, 0);
        assertTrue(answer(alice, "BobShop").contains("你没有这个名字的商店"));
        click(alice, 0);
        assertTrue(answer(alice, "AliceShop").contains("商店图标已更换"));
        assertEquals(Material.DIAMOND, marketButton(alice, "AliceShop"));
        // A shop without an icon keeps a player head on the market.
        assertEquals(Material.PLAYER_HEAD, marketButton(alice, "BobShop"));
        // The market is checked again under a 1.17 version set through a system property; the
        // finally block clears the property so later tests run without it.
        System.setProperty("standin.bukkit-version", "1.17-R0.1-SNAPSHOT");
        try {
            // Closing first makes marketButton open a fresh market under the new version.
            alice.closeInventory();
            assertEquals(Material.PLAYER_HEAD, marketButton(alice, "BobShop"));
        } finally {
            System.clearProperty("standin.bukkit-version");
        }

        // In the owned-icons screen slot 51 resets a shop's icon; resetting a shop already at the
        // default is refused.
        click(alice, 48, 51, 51);
        assertTrue(answer(alice, "AliceShop").contains("商店图标已重置"));
        click(alice, 51);
        assertTrue(answer(alice, "AliceShop").contains("该商店已是默认图标"));
        assertEquals(Material.PLAYER_HEAD, marketButton(alice, "AliceShop"));

        // Gem is applied to AliceShop again; removing the icon then sets shopIconUuid to NULL and
        // leaves icon_have_table empty.
        click(alice, 48, 51, 0);
        answer(alice, "AliceShop");
        server.command(alice, "easyguishop icon remove Gem");
        assertEquals(Collections.singletonList(null), column("select shopIconUuid from shop_table where shopName='AliceShop'"));
        assertEquals(Collections.emptyList(), column("select iconName from icon_have_table"));
    }

    @Test
    void disabledCurrencyPluginRefusesItsPurchasesUntilEnabledAgain() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        addIcon(alice, Material.DIAMOND, "Gem 10 Vault");
        addIcon(alice, Material.EMERALD, "Emer 5 PlayerPoints");
        server.setMoney(alice, 100);
        server.setPoints(alice, 30);
        // With both currency plugins disabled, neither icon can be bought and no ownership row is
        // written.
        server.disable("Vault");
        server.disable("PlayerPoints");
        assertTrue(buy(alice, 0).contains("Vault 不可用，无法购买"));
        assertTrue(buy(alice, 1).contains("PlayerPoints 不可用，无法购买"));
        assertEquals(Collections.emptyList(), column("select iconName from icon_have_table"));

        // Once both are enabled the same purchases go through: Vault 100 - 10 = 90 and
        // PlayerPoints 30 - 5 = 25.
        server.enable("Vault");
        server.enable("PlayerPoints");
        assertTrue(buy(alice, 0).contains("图标购买成功"));
        assertTrue(buy(alice, 1).contains("图标购买成功"));
        assertEquals(90.0, server.money(alice));
        assertEquals(25, server.points(alice));
    }

    @Test
    void opWhoJoinsIsToldOfANewerVersion() {
        start(true, true);
        // Alice quits so she can rejoin after the latest version is set; only an op joining is
        // told of a newer version, and once the latest equals 1.3.11 no notice is sent.
        server.quit(op("Alice"));
        EasyGuiShop.setLatestVersion("1.3.12");
        Player alice = server.join("Alice");
        assertTrue(told(alice).contains("当前版本 1.3.11，最新版本 1.3.12"));
        assertFalse(told(server.join("Bob")).contains("版本"));
        server.quit(alice);
        EasyGuiShop.setLatestVersion("1.3.11");
        assertFalse(told(server.join("Alice")).contains("版本"));
    }
}
