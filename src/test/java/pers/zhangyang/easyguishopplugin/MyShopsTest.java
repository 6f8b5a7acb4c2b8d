/*
 * Covers the my-shops screen and the chat prompts it opens. Tests create shops within
 * permission-based limits on count and name length. They also collect shops from the market, list
 * and filter them, and rename, describe, reset, search and delete their own shops. Shops are found
 * by display name through slotOf rather than fixed slots. Assertions combine GUI titles, replies
 * and rows from shop_table and collect_table.
 */
package pers.zhangyang.easyguishopplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** J8 collected shops, J9 creating a shop, J10 managing my shops, and the chat prompt's mistakes. */
class MyShopsTest extends ServerHarness {

    /** The content slot (0-44) of the open GUI whose item is named name, or -1. */
    private int slotOf(Player p, String name) {
        // Stops at 45 or the inventory size, whichever is smaller, so a small top inventory such
        // as the crafting view is not read past its end.
        Inventory top = top(p);
        for (int i = 0; i < 45 && i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            // A § plus one character is stripped before comparing, so Shop1 matches §fShop1.
            if (item != null && name.equals(item.getItemMeta().getDisplayName().replaceAll("§.", ""))) return i;
        }
        return -1;
    }

    /** In my shops: slot 48, the name in chat, then the way back. */
    private void create(Player p, String name) {
        // Assumes my shops is open; chat then waits for it to come back.
        server.click(p, 48, ClickType.LEFT);
        chat(p, name);
    }

    @Test
    void createShopWithChatMistakesAndLimits() throws Exception {
        start(true, true);
        Player bob = server.join("Bob");
        // Bob is not an op and has only these permissions; of the two count limits, 1 and 9, the
        // loop below shows 9 applies, and names may have at most 8 characters.
        server.grant(bob, "EasyGuiShop.gui");
        server.grant(bob, "EasyGuiShop.max.shop.number.1");
        server.grant(bob, "EasyGuiShop.max.shop.number.9");
        server.grant(bob, "EasyGuiShop.max.shop.name.length.8");
        server.command(bob, "easyguishop gui");
        server.click(bob, 48, ClickType.LEFT);
        assertEquals("Bob 的商店", top(bob).getTitle());
        // The create click closes the GUI, leaving the player's own crafting view on top.
        server.click(bob, 48, ClickType.LEFT);
        assertEquals("Crafting", top(bob).getTitle());
        told(bob);
        // A name with a space is answered with the prompt again; cancel then ends the prompt and
        // reopens my shops without writing a row.
        server.chat(bob, "My Shop");
        assertTrue(told(bob).contains("请输入新商店名"));
        chat(bob, "cancel");
        assertTrue(told(bob).contains("已取消创建商店"));
        assertEquals("Bob 的商店", top(bob).getTitle());
        assertEquals(Collections.emptyList(), column("select shopName from shop_table"));

        // LongName9 has 9 characters, one over the limit of 8.
        create(bob, "LongName9");
        assertTrue(told(bob).contains("商店名太长"));
        create(bob, "Shop1");
        assertTrue(told(bob).contains("商店已创建"));
        assertEquals(0, slotOf(bob, "Shop1"));
        assertEquals(Arrays.asList("Shop1"), column("select shopName from shop_table where shopOwnerUuid=?", bob.getUniqueId().toString()));
        for (int i = 2; i <= 9; i++) {
            create(bob, "Shop" + i);
            assertTrue(told(bob).contains("商店已创建"), "the largest number permission is the limit");
        }
        // Shop10 would be the tenth shop, over the limit of 9.
        create(bob, "Shop10");
        assertTrue(told(bob).contains("你的商店数量已达上限"));

        Player alice = op("Alice");
        server.command(alice, "easyguishop gui");
        server.click(alice, 48, ClickType.LEFT);
        // Shop names must be unique across owners, so Alice cannot reuse Bob's Shop1 and 9 rows
        // remain.
        create(alice, "Shop1");
        assertTrue(told(alice).contains("已有同名商店"));
        assertEquals(9, column("select shopName from shop_table").size());
    }

    @Test
    void collectAndCollectedShops() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        server.command(alice, "easyguishop gui");
        server.click(alice, 48, ClickType.LEFT);
        create(alice, "Apple");
        create(alice, "Berry");
        Player bob = op("Bob");
        server.command(bob, "easyguishop gui");
        // SHIFT_LEFT on a market shop collects it and raises shopCollectNumber to 1; collecting it
        // again is refused.
        server.click(bob, slotOf(bob, "Apple"), ClickType.SHIFT_LEFT);
        assertTrue(told(bob).contains("已收藏商店"));
        assertEquals(Arrays.asList("1"), column("select shopCollectNumber from shop_table where shopName='Apple'"));
        server.click(bob, slotOf(bob, "Apple"), ClickType.SHIFT_LEFT);
        assertTrue(told(bob).contains("你已收藏该商店"));
        server.click(bob, slotOf(bob, "Berry"), ClickType.SHIFT_LEFT);
        assertEquals(Arrays.asList("Apple", "Berry"),
                column("select shopName from collect_table where shopCollectorUuid=? order by shopName", bob.getUniqueId().toString()));

        // 51 opens the collection; 47 filters it by keyword, LEFT on a shop opens it, and 49
        // returns.
        server.click(bob, 51, ClickType.LEFT);
        assertEquals("Bob 的收藏", top(bob).getTitle());
        assertTrue(slotOf(bob, "Apple") >= 0 && slotOf(bob, "Berry") >= 0);
        server.click(bob, 47, ClickType.LEFT);
        chat(bob, "Ber");
        assertEquals(-1, slotOf(bob, "Apple"));
        server.click(bob, slotOf(bob, "Berry"), ClickType.LEFT);
        assertEquals("商店 Berry", top(bob).getTitle());
        server.click(bob, 49, ClickType.LEFT);
        assertEquals("Bob 的收藏", top(bob).getTitle());
        // SHIFT_RIGHT in the collection uncollects Berry and lowers its count to 0; 52 then shows
        // the list without the filter, with Apple at slot 0.
        server.click(bob, slotOf(bob, "Berry"), ClickType.SHIFT_RIGHT);
        assertTrue(told(bob).contains("已取消收藏"));
        assertEquals(Arrays.asList("0"), column("select shopCollectNumber from shop_table where shopName='Berry'"));
        server.click(bob, 52, ClickType.LEFT);
        assertEquals(0, slotOf(bob, "Apple"));
        assertEquals(-1, slotOf(bob, "Berry"));
        server.click(bob, 49, ClickType.LEFT);
        assertEquals("商店市场", top(bob).getTitle());
        // Uncollecting also works from the market, which leaves collect_table empty.
        server.click(bob, slotOf(bob, "Apple"), ClickType.SHIFT_RIGHT);
        assertEquals(Arrays.asList("0"), column("select shopCollectNumber from shop_table where shopName='Apple'"));
        assertEquals(Collections.emptyList(), column("select shopName from collect_table"));
    }

    @Test
    void manageMyShops() throws Exception {
        start(true, true);
        Player alice = op("Alice");
        server.command(alice, "easyguishop gui");
        server.click(alice, 48, ClickType.LEFT);
        create(alice, "Old");
        create(alice, "Temp");
        server.click(alice, 49, ClickType.LEFT);
        assertEquals("商店市场", top(alice).getTitle());
        server.click(alice, 52, ClickType.LEFT);
        // Alice collects Temp, so deleting Temp later can be seen to remove its collect_table row.
        server.click(alice, slotOf(alice, "Temp"), ClickType.SHIFT_LEFT);
        server.click(alice, 48, ClickType.LEFT);

        // In my shops SHIFT_LEFT renames; renaming to a name in use is refused, so the table keeps
        // New and Temp.
        server.click(alice, slotOf(alice, "Old"), ClickType.SHIFT_LEFT);
        chat(alice, "New");
        assertTrue(told(alice).contains("商店已改名"));
        assertTrue(slotOf(alice, "New") >= 0);
        server.click(alice, slotOf(alice, "New"), ClickType.SHIFT_LEFT);
        chat(alice, "Temp");
        assertTrue(told(alice).contains("已有同名商店"));
        assertEquals(Arrays.asList("New", "Temp"), column("select shopName from shop_table order by shopName"));
        // SHIFT_RIGHT sets the description and RIGHT shows it as lore split into words; MIDDLE
        // resets it to NULL, and a second reset is refused.
        server.click(alice, slotOf(alice, "New"), ClickType.SHIFT_RIGHT);
        chat(alice, "Cheap good stuff");
        assertEquals(Arrays.asList("Cheap good stuff"), column("select shopDescription from shop_table where shopName='New'"));
        int slot = slotOf(alice, "New");
        server.click(alice, slot, ClickType.RIGHT);
        assertTrue(alice.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore().containsAll(Arrays.asList("Cheap", "good", "stuff")));
        server.click(alice, slot, ClickType.MIDDLE);
        assertTrue(told(alice).contains("商店描述已重置"));
        assertNull(column("select shopDescription from shop_table where shopName='New'").get(0));
        server.click(alice, slotOf(alice, "New"), ClickType.MIDDLE);
        assertTrue(told(alice).contains("商店描述已是默认"));

        // Searching Tem hides New, and 52 brings the full list back.
        server.click(alice, 47, ClickType.LEFT);
        chat(alice, "Tem");
        assertEquals(-1, slotOf(alice, "New"));
        server.click(alice, 52, ClickType.LEFT);
        assertTrue(slotOf(alice, "New") >= 0 && slotOf(alice, "Temp") >= 0);
        // 50 deletes the shop named in chat, and its collect row goes with it.
        server.click(alice, 50, ClickType.LEFT);
        chat(alice, "Temp");
        assertTrue(told(alice).contains("商店已删除"));
        assertEquals(-1, slotOf(alice, "Temp"));
        assertEquals(Arrays.asList("New"), column("select shopName from shop_table"));
        assertEquals(Collections.emptyList(), column("select shopUuid from collect_table"));

        // A good is created in New, 49 returns to my shops, and deleting New is then refused
        // because the shop still holds a good.
        server.click(alice, slotOf(alice, "New"), ClickType.LEFT);
        server.give(alice, new ItemStack(Material.DIAMOND, 5));
        server.click(alice, 48, ClickType.LEFT);
        chat(alice, "Gem sell 10 Vault");
        server.click(alice, 49, ClickType.LEFT);
        server.click(alice, 50, ClickType.LEFT);
        chat(alice, "New");
        assertTrue(told(alice).contains("商店里还有商品"));
        assertEquals(Arrays.asList("New"), column("select shopName from shop_table"));
    }
}
