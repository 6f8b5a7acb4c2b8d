/*
 * Shows a paged market of shops in which each shop icon can be flipped between a short form and a
 * description form. The constructor drains the shop list into prebuilt 54-slot pages. It keeps
 * three parallel per-page lists: the inventories, the ShopInfo behind each icon slot, and a flag
 * per slot for which form is showing. change rebuilds one slot's item from the templates and flips
 * its flag. send, next and previous only switch which prebuilt page opens, tracked by currentPage.
 */
package pers.zhangyang.easyguishopplugin.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.gui.Market;
import pers.zhangyang.easyguishopplugin.holders.MarketInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.TimeUtil;

public class MarketImp implements Market {
    /**
     * Per page, the shop behind each icon slot in slot order, so slot n maps to index n.
     */
    private List<List<ShopInfo>> shopInfosList;
    private List<Inventory> inventoryList;
    /**
     * Per page, one flag per filled icon slot: false while the short shop item shows, true while
     * the description item shows. Every flag starts false.
     */
    private List<List<Boolean>> isPreview;
    /**
     * Index of the last page; the constructor builds maxPage + 1 pages.
     */
    private int maxPage;
    private int currentPage;

    @Override
    public void change(int pageNumber, int slot) throws InvalidConfigurationException {
        // The flag checked and the inventory written belong to currentPage, while the shop is read
        // through pageNumber. The two refer to the same page only when pageNumber equals
        // currentPage.
        if(isPreview.get(currentPage).get(slot)) {
            ItemStack itemStack = GuiUtil.getMarketAndMarketManagerButton("gui.button.market-shop",
                    shopInfosList.get(pageNumber).get(slot));
            replaceMarketIconVar(itemStack, getShopInfo(pageNumber,slot));
            isPreview.get(currentPage).set(slot, false);
            inventoryList.get(currentPage).setItem(slot, itemStack);
        } else{
            ItemStack itemStack = GuiUtil.getMarketAndMarketManagerAndCollectMarketDescription("gui.button.market-shop-description",
                    shopInfosList.get(pageNumber).get(slot));
            replaceMarketIconVar(itemStack, getShopInfo(pageNumber,slot));

            // The description is appended after whatever lore the template and the placeholder
            // pass left. A missing lore starts from an empty list.
            ItemMeta meta = itemStack.getItemMeta();
            String description = shopInfosList.get(pageNumber).get(slot).getShopDescription();
            List<String> lore = (meta.getLore() == null) ? new ArrayList<>() : meta.getLore();

            if(description != null) {
                // Each word split on single spaces becomes a lore line, with '&' turned into '§'.
                // For example, "Cheap &aSwords" gives the lines "Cheap" and "§aSwords". A null
                // description adds no lines.
                String[] desc = description.split(" ");
                for(String s : desc){
                    lore.add(s.replaceAll("&","§"));
                }
            }

            // Writes the edited meta back onto the item before the item is placed in the
            // inventory.
            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            // The flag and the slot item change together, so the next call on this slot flips back
            // to the short item.
            isPreview.get(currentPage).set(slot, true);
            inventoryList.get(currentPage).setItem(slot, itemStack);
        }
    }

    /**
     * Shops are removed from the head of infos as they are placed, so the caller's list shrinks.
     * With 50 shops and maxPage 1, the pages hold 45 and 5 shops.
     */
    public MarketImp(List<ShopInfo> infos) throws InvalidConfigurationException {
        maxPage = InventoryUtil.computeMaxPage(infos.size(),45);
        currentPage = 0;
        shopInfosList = new ArrayList<>();
        isPreview = new ArrayList<>();
        inventoryList = new ArrayList<>();

        //创建商店展示界面
        for(int i = 0; i <= maxPage; i ++){
            Inventory inventory = createMarketInventory();
            List<ShopInfo> shopsInfo = new ArrayList<>(54);
            List<Boolean> stats = new ArrayList<>();
            for(int j = 0; j < 45 && !infos.isEmpty(); j ++) {
                ItemStack itemStack = GuiUtil.getMarketAndMarketManagerButton("gui.button.market-shop",infos.get(0));
                replaceMarketIconVar(itemStack,infos.get(0));
                shopsInfo.add(infos.get(0));
                // Each placed shop gets a false flag, so the flag list stays the same length as
                // the page's shop list.
                stats.add(false);
                inventory.setItem(j, itemStack);
                infos.remove(0);
            }
            // Bar buttons occupy slots 45-53, which the shop loop never reaches.
            initMarketBar(inventory);
            isPreview.add(stats);
            inventoryList.add(inventory);
            shopInfosList.add(shopsInfo);
        }
    }


    /**
     * Every market page uses the same configured title with no placeholders, and each page gets
     * its own holder built on this object.
     */
    private Inventory createMarketInventory(){
        return Bukkit.createInventory(new MarketInventoryHolder(this),
                54,
                GuiUtil.getTitle("gui.title.market-title"));
    }

    /**
     * Fills {name}, {collect}, {begin} and {owner} in both the display name and the lore. {begin}
     * is the creation time formatted by TimeUtil. {owner} is the name Bukkit reports for the
     * stored owner UUID; String.valueOf prints "null" if no name is known. UUID.fromString throws
     * IllegalArgumentException if the stored string is not a UUID.
     */
    private void replaceMarketIconVar(ItemStack itemStack, ShopInfo shopInfo){
        ItemStackUtil.replaceVarInDisplayName(itemStack,
                "\\{name\\}",
                String.valueOf(shopInfo.getShopName().replaceAll("&","§")));

        ItemStackUtil.replaceVarInLore(itemStack,
                "\\{name\\}",
                String.valueOf(shopInfo.getShopName().replaceAll("&","§")));

        ItemStackUtil.replaceVarInDisplayName(itemStack,
                "\\{collect\\}",
                String.valueOf(shopInfo.getShopCollectNumber()));
        ItemStackUtil.replaceVarInLore(itemStack,
                "\\{collect\\}",
                String.valueOf(shopInfo.getShopCollectNumber()));

        ItemStackUtil.replaceVarInDisplayName(itemStack,
                "\\{begin\\}",
                TimeUtil.getTimeFromTimeMill(shopInfo.getShopCreateTime()));
        ItemStackUtil.replaceVarInLore(itemStack,
                "\\{begin\\}",
                TimeUtil.getTimeFromTimeMill(shopInfo.getShopCreateTime()));

        ItemStackUtil.replaceVarInDisplayName(itemStack,
                "\\{owner\\}",
                String.valueOf(Bukkit.getOfflinePlayer(UUID.fromString(shopInfo.getShopOwnerUuid())).getName()));
        ItemStackUtil.replaceVarInLore(itemStack,
                "\\{owner\\}",
                String.valueOf(Bukkit.getOfflinePlayer(UUID.fromString(shopInfo.getShopOwnerUuid())).getName()));
    }

    /**
     * Uses slots 45, 47, 48, 50, 51, 52 and 53; slots 46 and 49 stay empty.
     */
    private void initMarketBar(Inventory inventory) {
        ItemStack nextPage = GuiUtil.getButton("gui.button.market-next");
        ItemStack previousPage = GuiUtil.getButton("gui.button.market-previous");
        ItemStack manage = GuiUtil.getButton("gui.button.market-manage");
        ItemStack search = GuiUtil.getButton("gui.button.market-search");
        ItemStack collect = GuiUtil.getButton("gui.button.market-collect");
        ItemStack iconBuy = GuiUtil.getButton("gui.button.market-icon-buy");
        ItemStack refresh = GuiUtil.getButton("gui.button.market-refresh");

        inventory.setItem(52,refresh);
        inventory.setItem(51,collect);
        inventory.setItem(50,iconBuy);
        inventory.setItem(47, search);
        inventory.setItem(45,previousPage);
        inventory.setItem(53, nextPage);
        inventory.setItem(48, manage);

    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public ShopInfo getShopInfo(int pageNumber, int slotNumber) {
        // Same slot-to-index mapping as shopInfosList; a slot without a shop throws
        // IndexOutOfBoundsException.
        return shopInfosList.get(pageNumber).get(slotNumber);
    }

    @Override
    public void send(Player player) {
        // Opens the prebuilt page as it stands, including any slots already flipped to their
        // description form.
        player.openInventory(inventoryList.get(currentPage));
    }

    @Override
    public void next(Player player) {
        // Opens the next page before advancing currentPage; on the last page nothing happens.
        if(currentPage < maxPage) {
            player.openInventory(inventoryList.get(currentPage + 1));
            currentPage++;
        }
    }

    @Override
    public void previous(Player player) {
        // Ignored on page 0, otherwise opens the previous page and then steps currentPage back.
        if(currentPage > 0) {
            player.openInventory(inventoryList.get(currentPage - 1));
            currentPage--;
        }
    }
}
