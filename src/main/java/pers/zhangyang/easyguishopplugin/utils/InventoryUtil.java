/*
 * Counts, adds and removes items of one kind in a player's main storage slots, matching by
 * isSimilar so that stack amount is ignored. It also computes the last page index for a paged
 * list.
 */
package pers.zhangyang.easyguishopplugin.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * 背包工具
 */
public class InventoryUtil {
    /**
     * @param size 物品总数
     * @param perPage 每页数量
     * @return 最后一页的下标，不足一页时为0
     */
    public static int computeMaxPage(int size, int perPage) {
        // The result is a zero-based index: 45 items at 45 per page give 0, 46 give 1, and 0 items
        // give 0.
        return size == 0 ? 0 : (size - 1) / perPage;
    }

    /**
     * @return 玩家背包还能放下多少个这种物品
     */
    public static int checkSpace(Player player, ItemStack itemStack) {
        int space = 0;
        for (ItemStack slot : player.getInventory().getStorageContents()) {
            if (ItemStackUtil.isEmpty(slot)) {
                // An empty slot takes a full stack, and a similar slot takes the rest of one, with
                // a floor of zero for a slot already over the stack size. With stacks of 64, one
                // empty slot and one slot of 60 give 68.
                space += itemStack.getMaxStackSize();
            } else if (slot.isSimilar(itemStack)) {
                space += Math.max(itemStack.getMaxStackSize() - slot.getAmount(), 0);
            }
        }
        return space;
    }

    /**
     * 给予玩家amount个该物品，按最大堆叠数分堆
     */
    public static void addItem(Player player, ItemStack itemStack, int amount) {
        while (amount > 0) {
            ItemStack stack = itemStack.clone();
            // Stacks are split by the item's own stack size, so 130 with a size of 64 goes in as
            // 64, 64 and 2.
            stack.setAmount(Math.min(amount, itemStack.getMaxStackSize()));
            amount -= stack.getAmount();
            player.getInventory().addItem(stack);
        }
    }

    /**
     * 从玩家背包中扣除amount个该物品
     */
    public static void removeItem(Player player, ItemStack itemStack, int amount) {
        PlayerInventory inventory = player.getInventory();
        // Slots are taken in index order until the amount is met. If fewer are present, every
        // similar item is removed and the rest of the amount is ignored, so callers that need the
        // full amount must check computeItemHave first.
        for (int i = 0; i < inventory.getStorageContents().length && amount > 0; i++) {
            ItemStack slot = inventory.getItem(i);
            if (ItemStackUtil.isEmpty(slot) || !slot.isSimilar(itemStack)) {
                continue;
            }
            int take = Math.min(amount, slot.getAmount());
            amount -= take;
            slot.setAmount(slot.getAmount() - take);
            // A slot brought down to zero is cleared instead of being left as a zero-amount stack.
            inventory.setItem(i, slot.getAmount() == 0 ? null : slot);
        }
    }

    /**
     * @return 玩家背包中与该物品相似的物品总数
     */
    public static int computeItemHave(ItemStack itemStack, Player player) {
        int have = 0;
        for (ItemStack slot : player.getInventory().getStorageContents()) {
            if (!ItemStackUtil.isEmpty(slot) && slot.isSimilar(itemStack)) {
                have += slot.getAmount();
            }
        }
        return have;
    }
}
