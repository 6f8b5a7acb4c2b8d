/*
 * Shows a given list of shops as paged, prebuilt 54-slot inventories titled with a player's name.
 * Each icon has the same short/description toggle as the market, and there is a way back to the
 * market. The constructor drains the shop list into pages, keeping parallel per-page lists of
 * inventories, ShopInfo entries and toggle flags. change rebuilds one slot and flips its flag.
 * send, next and previous switch the open page through currentPage, while back and getLastGui
 * return to the GUI passed in.
 */
package pers.zhangyang.easyguishopplugin.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.gui.MarketManager;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopplugin.holders.MarketManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.TimeUtil;

public class MarketManagerImp implements MarketManager {
    /**
     * Player passed to the constructor; its name fills the title, and getOwnerPlayer exposes it.
     */
    private OfflinePlayer ownerPlayer;
    private List<List<ShopInfo>> shopInfosList;
    private List<Inventory> inventoryList;
    /**
     * GUI reopened by back and returned by getLastGui.
     */
    private MyGui market;
    /**
     * Per page, one flag per filled icon slot, true while the description item shows. Every flag
     * starts false.
     */
    private List<List<Boolean>> isPreview;
    /**
     * Index of the last page; the constructor builds maxPage + 1 pages.
     */
    private int maxPage;
    private int currentPage;

    @Override
    public void change(int pageNumber, int slot) throws InvalidConfigurationException {
        // The flag and inventory come from currentPage and the shop from pageNumber, so these
        // match only when pageNumber is the page that is open.
        if(isPreview.get(currentPage).get(slot)) {
            ItemStack itemStack = GuiUtil.getMarketAndMarketManagerButton("gui.button.market-manager-shop",
                    shopInfosList.get(pageNumber).get(slot));
            replaceMarketManagerIconVar(itemStack, getShopInfo(pageNumber,slot));
            isPreview.get(currentPage).set(slot, false);
            inventoryList.get(currentPage).setItem(slot, itemStack);
        } else{
            ItemStack itemStack = GuiUtil.getMarketAndMarketManagerAndCollectMarketDescription("gui.button.market-manager-shop-description",
                    shopInfosList.get(pageNumber).get(slot));
            replaceMarketManagerIconVar(itemStack, getShopInfo(pageNumber,slot));

            ItemMeta meta = itemStack.getItemMeta();
            String description = shopInfosList.get(pageNumber).get(slot).getShopDescription();
            // A missing lore starts an empty list, so the description lines can still be appended.
            List<String> lore = (meta.getLore() == null) ? new ArrayList<>() : meta.getLore();

            if(description != null) {
                // Splitting on single spaces turns "Open &cnow" into the lines "Open" and "§cnow".
                // Two spaces in a row produce an empty line, because split keeps empty inner
                // pieces. A null description adds nothing.
                String[] desc = description.split(" ");
                for(String s : desc){
                    lore.add(s.replaceAll("&","§"));
                }
            }

            // The edited meta must be written back onto the item before the item is placed.
            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            // Updating the flag with the item lets the next call on this slot restore the short
            // form.
            isPreview.get(currentPage).set(slot, true);
            inventoryList.get(currentPage).setItem(slot, itemStack);
        }
    }

    @Override
    public void back(Player player) {
        market.send(player);
    }

    @Override
    public MyGui getLastGui() {
        return market;
    }

    @Override
    public ShopInfo getShopInfo(int pageNumber, int slotNumber) {
        return shopInfosList.get(pageNumber).get(slotNumber);
    }

    public OfflinePlayer getOwnerPlayer() {
        return ownerPlayer;
    }

    /**
     * The shops list is emptied from the head as pages fill, so the caller's list shrinks. With 46
     * shops and maxPage 1, the second page holds a single shop.
     */
    public MarketManagerImp(Player player, List<ShopInfo> shops, MyGui market) throws InvalidConfigurationException {
        ownerPlayer = player;
        this.market = market;
        maxPage = InventoryUtil.computeMaxPage(shops.size(),45);
        currentPage = 0;
        shopInfosList = new ArrayList<>();
        isPreview = new ArrayList<>();
        inventoryList = new ArrayList<>();

        //创建商店展示界面
        for(int i = 0; i <= maxPage; i ++){
            Inventory inventory = createMarketManagerInventory(player);
            List<ShopInfo> shopsInfo = new ArrayList<>(54);
            List<Boolean> stats = new ArrayList<>();
            // Stops at slot 45 or when shops runs out; a short last page leaves its remaining icon
            // slots empty.
            for(int j = 0; j < 45 && !shops.isEmpty(); j ++) {
                ItemStack itemStack = GuiUtil.getMarketAndMarketManagerButton("gui.button.market-manager-shop", shops.get(0));
                replaceMarketManagerIconVar(itemStack,shops.get(0));
                shopsInfo.add(shops.get(0));
                stats.add(false);
                inventory.setItem(j, itemStack);
                // Removal comes last because every line above reads shops.get(0).
                shops.remove(0);
            }
            // The bar fills slots 45-53, which the shop loop never reaches.
            initMarketManagerBar(inventory);
            isPreview.add(stats);
            inventoryList.add(inventory);
            shopInfosList.add(shopsInfo);
        }
    }

    /**
     * Replaces {playerName} in the configured title with the player's name, using the
     * three-argument form of getTitle.
     */
    private Inventory createMarketManagerInventory(OfflinePlayer player){
        return Bukkit.createInventory(new MarketManagerInventoryHolder(this),
                54,
                GuiUtil.getTitle("gui.title.market-manager-title","\\{playerName\\}", player.getName()));
    }

    /**
     * Fills only {name}, {collect} and {begin}. A template containing {owner} keeps it as literal
     * text here, unlike in the market. '&' in the shop name becomes '§'.
     */
    private void replaceMarketManagerIconVar(ItemStack itemStack, ShopInfo shopInfo){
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
    }

    /**
     * Uses slots 45 and 47 through 53, leaving only 46 empty. Fetching the search button between
     * placements does not change the layout.
     */
    private void initMarketManagerBar(Inventory inventory) {
        ItemStack nextPage = GuiUtil.getButton("gui.button.market-manager-next");
        ItemStack previousPage = GuiUtil.getButton("gui.button.market-manager-previous");
        ItemStack create = GuiUtil.getButton("gui.button.market-manager-create");
        ItemStack delete = GuiUtil.getButton("gui.button.market-manager-delete");
        ItemStack back = GuiUtil.getButton("gui.button.market-manager-back");
        ItemStack iconManager = GuiUtil.getButton("gui.button.market-manager-icon-manager");
        ItemStack refresh = GuiUtil.getButton("gui.button.market-manager-refresh");

        inventory.setItem(52,refresh);
        inventory.setItem(51,iconManager);
        ItemStack search = GuiUtil.getButton("gui.button.market-manager-search");
        inventory.setItem(47, search);
        inventory.setItem(45,previousPage);
        inventory.setItem(53, nextPage);
        inventory.setItem(48, create);
        inventory.setItem(50, delete);
        inventory.setItem(49, back);
    }

    @Override
    public void send(Player player) {
        // Opens the prebuilt page without rebuilding it, so icons show the data as it was at
        // construction.
        player.openInventory(inventoryList.get(currentPage));
    }

    @Override
    public void next(Player player) {
        // Opens the next page before advancing currentPage; on the last page the call does
        // nothing.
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

    @Override
    public int getCurrentPage() {
        return currentPage;
    }
}
