/*
 * Drives a test server through the shop GUI to check goods end to end. Alice, an op, runs MyShop,
 * creates goods from the item in her hand and stocks them, while Bob opens the shop and trades
 * through chat prompts. The tests assert on chat text, balances, inventory counts, the GUI's items
 * and title, and rows of the good and trade-record tables, and some also read log.txt. Every test
 * starts with aliceManagesMyShop, which sets a tax of 0.1 for both currencies, so every worked sum
 * below uses that rate.
 */
package pers.zhangyang.easyguishopplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GoodsTest extends ServerHarness {
    private Player alice;

    /** Starts with tax 0.1 for both currencies; Alice (op) creates MyShop and opens its manager. */
    private void aliceManagesMyShop() throws Exception {
        start(true, true);
        File setting = new File(dir, "plugins/EasyGuiShop/setting.yml");
        String text = new String(Files.readAllBytes(setting.toPath()), StandardCharsets.UTF_8);
        // The optional group keeps each key's suffix, so both the Vault tax and the PlayerPoints
        // tax go from 0.0 to 0.1; the reload makes the changed file take effect before any trade.
        Files.write(setting.toPath(), text.replaceAll("tax(-of-player-points)?: 0.0", "tax$1: 0.1").getBytes(StandardCharsets.UTF_8));
        server.command(null, "easyguishop reload");
        alice = server.join("Alice");
        alice.setOp(true);
        server.command(alice, "easyguishop gui");
        server.click(alice, 48, ClickType.LEFT);
        server.click(alice, 48, ClickType.LEFT);
        chat(alice, "MyShop");
        server.click(alice, 0, ClickType.LEFT);
    }

    /** Alice creates a good (in slot) from 64 of the material in hand and deposits stock of it. */
    private void good(Material m, String line, int slot, int stock) {
        server.give(alice, new ItemStack(m, 64));
        server.click(alice, 48, ClickType.LEFT);
        // The chat line gives name, type (sell or buy), price and currency, and the good is made
        // from the 64 items just put in Alice's hand.
        chat(alice, line);
        if (stock > 0) {
            // Shift-left on the good's slot, followed by a number, deposits that many from Alice's
            // inventory, so a stock of 10 leaves her 54 of the 64.
            server.click(alice, slot, ClickType.SHIFT_LEFT);
            chat(alice, String.valueOf(stock));
        }
    }

    private Player bobInMyShop() {
        Player bob = server.join("Bob");
        server.grant(bob, "EasyGuiShop.gui");
        server.command(bob, "easyguishop gui");
        server.click(bob, 0, ClickType.LEFT);
        return bob;
    }

    /** Left-clicks the good in the shop and answers the amount prompt. */
    private String trade(Player p, int slot, String amount) {
        server.click(p, slot, ClickType.LEFT);
        chat(p, amount);
        return told(p);
    }

    /**
     * Sums over all contents, so split stacks are counted together.
     */
    private int count(Player p, Material m) {
        int n = 0;
        for (ItemStack i : p.getInventory().getContents()) {
            n += i != null && i.getType() == m ? i.getAmount() : 0;
        }
        return n;
    }

    private String rest(String good) throws Exception {
        return column("select goodRest from good_table where goodName=?", good).get(0);
    }

    @Test
    void createGoodFromHandForBothCurrenciesNeedsPermissionAndAtMostTwoDecimals() throws Exception {
        aliceManagesMyShop();
        alice.setOp(false);
        // Alice is no longer op, so each currency needs its own permission, and neither good is
        // stored.
        good(Material.DIAMOND, "Gem sell 9.99 Vault", 0, 0);
        assertTrue(told(alice).contains("你没有使用 Vault 货币的权限"));
        good(Material.EMERALD, "Emer buy 3 PlayerPoints", 0, 0);
        assertTrue(told(alice).contains("你没有使用 PlayerPoints 货币的权限"));
        assertEquals(Collections.emptyList(), column("select goodName from good_table"));

        alice.setOp(true);
        // A price with three decimals is refused and the hand-item prompt stays open, so the next
        // chat line is taken as a new try without another click.
        good(Material.DIAMOND, "Gem sell 9.999 Vault", 0, 0);
        assertTrue(told(alice).contains("手持物品输入"));
        chat(alice, "Gem sell 9.99 Vault");
        good(Material.EMERALD, "Emer buy 3 PlayerPoints", 1, 0);
        assertTrue(told(alice).contains("商品已上架"));
        // sell is stored as 出售 and buy as 收购, a whole price is stored as a decimal (3 becomes
        // 3.0), and new goods start with no stock.
        assertEquals(Arrays.asList("Gem 出售 9.99 Vault 0", "Emer 收购 3.0 PlayerPoints 0"), column(
                "select goodName||' '||goodType||' '||goodPrice||' '||goodCurrency||' '||goodRest from good_table order by rowid"));
        assertEquals("管理 MyShop", top(alice).getTitle());
        assertEquals(Material.EMERALD, top(alice).getItem(1).getType());
        assertTrue(top(alice).getItem(1).getItemMeta().getLore().containsAll(Arrays.asList("类型 收购", "价格 3.0 PlayerPoints")));
    }

    @Test
    void depositTakeRepriceDeleteAndSearchGoods() throws Exception {
        aliceManagesMyShop();
        good(Material.DIAMOND, "Gem sell 2 Vault", 0, 10);
        assertEquals("10", rest("Gem"));
        assertEquals(54, count(alice, Material.DIAMOND));
        // Shift-right takes stock back out. Asking for 11 when only 10 are held moves nothing;
        // taking 4 then leaves 6 in stock and brings Alice to 58.
        server.click(alice, 0, ClickType.SHIFT_RIGHT);
        chat(alice, "11");
        assertTrue(told(alice).contains("商品库存不足"));
        server.click(alice, 0, ClickType.SHIFT_RIGHT);
        chat(alice, "4");
        assertEquals("6", rest("Gem"));
        assertEquals(58, count(alice, Material.DIAMOND));
        // A left click on a good in the manager reprices it, and the answer may change the
        // currency as well.
        server.click(alice, 0, ClickType.LEFT);
        chat(alice, "5 PlayerPoints");
        assertEquals(Arrays.asList("5.0 PlayerPoints"), column("select goodPrice||' '||goodCurrency from good_table"));
        // Slot 50 deletes a good by name, which is refused while the good still has stock.
        server.click(alice, 50, ClickType.LEFT);
        chat(alice, "Gem");
        assertTrue(told(alice).contains("商品还有库存，请先取出"));

        good(Material.EMERALD, "Emer buy 1 Vault", 1, 0);
        // Slot 47 filters by name and slot 51 by type; each filter here leaves exactly one good,
        // at slot 0.
        server.click(alice, 47, ClickType.LEFT);
        chat(alice, "Emer");
        assertEquals(Material.EMERALD, top(alice).getItem(0).getType());
        assertNull(top(alice).getItem(1));
        server.click(alice, 51, ClickType.LEFT);
        chat(alice, "出售");
        assertEquals(Material.DIAMOND, top(alice).getItem(0).getType());
        assertNull(top(alice).getItem(1));
        server.click(alice, 50, ClickType.LEFT);
        chat(alice, "Emer");
        assertTrue(told(alice).contains("商品已删除"));
        assertEquals(Arrays.asList("Gem"), column("select goodName from good_table"));
    }

    @Test
    void buyForVaultPaysOwnerLessTaxRecordsAndLogsTheTrade() throws Exception {
        aliceManagesMyShop();
        good(Material.DIAMOND, "Gem sell 2.5 Vault", 0, 5);
        // Alice leaves so that the trade is made while its owner is offline.
        server.quit(alice);
        Player bob = bobInMyShop();
        server.setMoney(bob, 10);
        // Buying 3 at 2.5 costs 7.5, leaving Bob 2.5. Alice gets 7.5 less the 0.75 tax, which is
        // 6.75, and stock goes from 5 to 2.
        assertTrue(trade(bob, 0, "3").contains("购买成功，花费 7.5 Vault"));
        assertEquals(2.5, server.money(bob), 1e-9);
        assertEquals(6.75, server.money(alice), 1e-9);
        assertEquals("2", rest("Gem"));
        assertEquals(3, count(bob, Material.DIAMOND));
        assertEquals(Arrays.asList("3 7.5 0.75 Vault 出售"), column("select tradeRecordAmount||' '||tradeRecordWorth||' '"
                + "||tradeRecordTax||' '||tradeRecordCurrency||' '||tradeRecordGoodType from trade_record_table"));

        // Each failing trade is checked in turn. 3 is more than the 2 left, 2 would cost 5 against
        // Bob's 2.5, and 0 brings the amount prompt back. None of them changes money, stock or the
        // single record.
        assertTrue(trade(bob, 0, "3").contains("商品库存不足"));
        assertTrue(trade(bob, 0, "2").contains("你的钱不够"));
        assertEquals(2.5, server.money(bob), 1e-9);
        assertEquals("2", rest("Gem"));
        assertEquals(3, count(bob, Material.DIAMOND));
        assertTrue(trade(bob, 0, "0").contains("请输入购买数量"));
        assertEquals(2.5, server.money(bob), 1e-9);
        assertEquals("2", rest("Gem"));
        assertEquals(1, column("select tradeRecordUuid from trade_record_table").size());

        // The log holds both the creation of the good and the purchase.
        String log = new String(Files.readAllBytes(new File(dir, "plugins/EasyGuiShop/log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("create Vault good whose good name is:Gem"));
        assertTrue(log.contains("spent 7.5 money,  in buying 3 good whose good name is:Gem from shop whose shop name is:MyShop"));
    }

    @Test
    void buyForPlayerPointsPaysOwnerLessRoundedTax() throws Exception {
        aliceManagesMyShop();
        good(Material.GOLD_INGOT, "Gold sell 4 PlayerPoints", 0, 5);
        Player bob = bobInMyShop();
        server.setPoints(bob, 15);
        // Buying 3 at 4 points costs 12, leaving Bob 3 of his 15. The 1.2 tax is made a whole
        // point, so Alice gets 11, and 1 more would need 4 points.
        assertTrue(trade(bob, 0, "3").contains("购买成功，花费 12.0 PlayerPoints"));
        assertEquals(3, server.points(bob));
        assertEquals(11, server.points(alice));
        assertEquals("2", rest("Gold"));
        assertEquals(3, count(bob, Material.GOLD_INGOT));
        assertTrue(trade(bob, 0, "1").contains("你的点券不够"));
        assertEquals(3, server.points(bob));
        assertEquals("2", rest("Gold"));
    }

    @Test
    void sellToBuyInGoodForBothCurrenciesAndSellAllAndTheLogLine() throws Exception {
        aliceManagesMyShop();
        good(Material.EMERALD, "Emer buy 1.15 Vault", 0, 0);
        good(Material.IRON_INGOT, "Iron buy 3 PlayerPoints", 1, 0);
        server.setMoney(alice, 7);
        server.setPoints(alice, 20);
        Player bob = bobInMyShop();
        server.give(bob, new ItemStack(Material.EMERALD, 6));
        // Selling to a 收购 good: 4 at 1.15 is worth 4.6, with 0.46 tax. Bob gets 4.14, and Alice
        // pays the full 4.6 out of 7, leaving 2.4. The good's stock rises by the amount bought in.
        assertTrue(trade(bob, 0, "4").contains("出售成功，获得 4.6 Vault，税 0.46"));
        assertEquals(4.14, server.money(bob), 1e-9);
        assertEquals(2.4, server.money(alice), 1e-9);
        assertEquals("4", rest("Emer"));
        assertEquals(2, count(bob, Material.EMERALD));
        // all sells the 2 Bob has left: worth 2.3, tax 0.23. Bob reaches 6.21, Alice 0.1, and
        // stock reaches 6.
        trade(bob, 0, "all");
        assertEquals(6.21, server.money(bob), 1e-9);
        assertEquals(0.1, server.money(alice), 1e-9);
        assertEquals("6", rest("Emer"));
        assertEquals(0, count(bob, Material.EMERALD));
        assertTrue(trade(bob, 0, "1").contains("你身上没有这么多该物品"));
        assertEquals("6", rest("Emer"));

        server.give(bob, new ItemStack(Material.IRON_INGOT, 5));
        // 5 at 3 points is worth 15, and the 1.5 tax shows as 2.0, so Bob gets 13 and Alice goes
        // from 20 to 5.
        assertTrue(trade(bob, 1, "5").contains("出售成功，获得 15.0 PlayerPoints，税 2.0"));
        assertEquals(13, server.points(bob));
        assertEquals(5, server.points(alice));
        String log = new String(Files.readAllBytes(new File(dir, "plugins/EasyGuiShop/log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("get 15.0 money,  by selling 5 good whose good name is:Iron from shop whose shop name is:MyShop,  and then pay for tax which is 2.0"), log);
    }

    @Test
    void searchGoodsInShopByNameAndTypeWithPagingBackAndRefresh() throws Exception {
        aliceManagesMyShop();
        // 45 stones fill slots 0 to 44, the first page, so the emerald good created at index 45
        // opens page two.
        for (int i = 0; i < 45; i++) {
            good(Material.STONE, "S" + i + " sell 1 Vault", i, 0);
        }
        good(Material.EMERALD, "B0 buy 1 Vault", 45, 0);
        Player bob = bobInMyShop();
        assertEquals(Material.STONE, top(bob).getItem(44).getType());
        // Slot 53 goes to the next page and slot 45 back to the previous one.
        server.click(bob, 53, ClickType.LEFT);
        assertEquals(Material.EMERALD, top(bob).getItem(0).getType());
        assertNull(top(bob).getItem(1));
        server.click(bob, 45, ClickType.LEFT);
        assertEquals(Material.STONE, top(bob).getItem(0).getType());

        server.click(bob, 47, ClickType.LEFT);
        // S1 matches S1 and S10 to S19, which is 11 goods among the 45 item slots.
        chat(bob, "S1");
        assertEquals(11, Arrays.stream(top(bob).getContents()).limit(45).filter(i -> i != null).count());
        server.click(bob, 51, ClickType.LEFT);
        chat(bob, "收购");
        assertEquals(Material.EMERALD, top(bob).getItem(0).getType());
        assertNull(top(bob).getItem(1));
        // Slot 52 drops both filters and shows the full first page again, and slot 49 leaves the
        // shop for the market.
        server.click(bob, 52, ClickType.LEFT);
        assertEquals(Material.STONE, top(bob).getItem(0).getType());
        assertEquals("商店 MyShop", top(bob).getTitle());
        server.click(bob, 49, ClickType.LEFT);
        assertEquals("商店市场", top(bob).getTitle());
    }

    @Test
    void ownerIsToldOfTradesAtOnceOrAfterJoiningAndRecordsAreDeleted() throws Exception {
        aliceManagesMyShop();
        // The $ in the name checks that the name reaches the notice unchanged.
        good(Material.DIAMOND, "$Gem sell 2 Vault", 0, 10);
        good(Material.EMERALD, "Emer buy 1 Vault", 1, 0);
        server.setMoney(alice, 10);
        server.quit(alice);
        Player bob = bobInMyShop();
        server.setMoney(bob, 20);
        // Both trades reach Alice as notices: one made while she was away and one after she joins.
        // No record is left afterwards.
        trade(bob, 0, "3");
        alice = server.join("Alice");
        server.give(bob, new ItemStack(Material.EMERALD, 2));
        trade(bob, 1, "2");
        String notices = told(alice);
        assertTrue(notices.contains("Bob 在你的商店 MyShop 购买了 3 个 $Gem，价值 6.0 Vault，税 0.6"), notices);
        assertTrue(notices.contains("Bob 向你的商店 MyShop 出售了 2 个 Emer，价值 2.0 Vault"), notices);
        assertEquals(0, column("select tradeRecordUuid from trade_record_table").size());

        // Alice joins and quits before the notify task runs, so the task finds her offline and the
        // record stays; the 100 ticks let that task pass.
        server.quit(alice);
        trade(bob, 0, "1");
        alice = server.join("Alice");
        server.quit(alice);
        server.tick(100);
        alice = server.join("Alice");
        told(alice); // an op is told of the version at once
        // The notice comes only 99 ticks after the join, not 98, and the record is deleted once it
        // is sent.
        server.tick(98);
        assertEquals("", told(alice));
        assertEquals(1, column("select tradeRecordUuid from trade_record_table").size());
        server.tick(1);
        assertTrue(told(alice).contains("Bob 在你的商店 MyShop 购买了 1 个 $Gem，价值 2.0 Vault，税 0.2"));
        assertEquals(0, column("select tradeRecordUuid from trade_record_table").size());
    }
}
