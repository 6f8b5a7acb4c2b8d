/*
 * Builds a paged management window for one shop's goods, laid out like the customer shop but using
 * the manager title, the manager good-button template and a bar with extra create and delete
 * buttons. The constructor drains the given goods list into pages of 45, storing for each page an
 * inventory, the goods in slot order and a per-slot preview flag, all kept as parallel lists.
 * Paging moves currentPage within 0 to maxPage and opens the matching prebuilt inventory. change
 * swaps one slot on the current page between the decorated icon and the plain item.
 */
package pers.zhangyang.easyguishopplugin.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopapi.gui.ShopManager;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.holders.ShopManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

public class ShopManagerImp implements ShopManager {

    /**
     * Zero-based page index shared by send, next, previous and change.
     */
    private int                   currentPage;
    private ShopInfo              ownerShopInfo;
    private List<Inventory>       inventoryList;
    /**
     * Last valid page index; pages 0 through maxPage are all built in the constructor.
     */
    private int                   maxPage;
    private List<List<GoodInfo>>  goodsList;
    /**
     * Per page and slot, true while the plain item is shown and false while the filled-in manager
     * icon is shown.
     */
    private List<List<Boolean>>   isPreview;
    /**
     * Window reopened by back and returned by getLastGui.
     */
    private MyGui              marketManager;

    @Override
    public MyGui getLastGui() {
        return this.marketManager;
    }

    @Override
    public void back(final Player who) {
        this.marketManager.send(who);
    }

    @Override
    public ShopInfo getShopInfo() {
        return this.ownerShopInfo;
    }

    @Override
    public GoodInfo getGoodInfo(final int page, final int slot) {
        // Reads any page directly rather than the current one; indices past the stored goods throw
        // IndexOutOfBoundsException.
        return this.goodsList.get(page).get(slot);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void change(final int page, final int slot) throws InvalidConfigurationException {
        // The current page is used for every lookup here, and slot must index a good on it or the
        // flag lookup throws.
        if (this.isPreview.get(this.currentPage).get(slot)) {
            // The decorated icon is rebuilt from stored data each time, so placeholders are
            // refilled from the current GoodInfo values.
            final ItemStack itemStack = GuiUtil.getShopAndShopManagerButton("gui.button.shop-manager-good", ItemStackUtil.itemStackDeserialize(this.goodsList.get(this.currentPage).get(slot).getGoodData()));
            replaceShopManagerIconVar(itemStack, this.goodsList.get(this.currentPage).get(slot));
            this.isPreview.get(this.currentPage).set(slot, false);
            this.inventoryList.get(this.currentPage).setItem(slot, itemStack);
        }else {
            // The plain item is the good's deserialized data with no template applied.
            final ItemStack itemStack = ItemStackUtil.itemStackDeserialize(this.goodsList.get(this.currentPage).get(slot).getGoodData());
            this.isPreview.get(this.currentPage).set(slot, true);
            this.inventoryList.get(this.currentPage).setItem(slot, itemStack);
        }

    }

    /**
     * Every good placed is removed from the caller's list, so after construction that list holds
     * only goods that did not fit in maxPage + 1 pages.
     */
    public ShopManagerImp(final ShopInfo shop, final List<GoodInfo> goods, final MyGui marketManager) throws InvalidConfigurationException {
        this.marketManager = marketManager;
        this.ownerShopInfo = shop;
        this.maxPage = InventoryUtil.computeMaxPage(goods.size(), 45);
        this.currentPage = 0;
        this.isPreview = new ArrayList<>();
        this.goodsList = new ArrayList<>();
        this.inventoryList = new ArrayList<>();
        // One pass per page; for example, if computeMaxPage gave 1 for 50 goods, page 0 gets 45
        // goods and page 1 gets the remaining 5.
        for (int i = 0; i <= this.maxPage; i++) {
            final Inventory inventory = createShopManagerInventory(shop);
            final List<GoodInfo> goodsInfo = new ArrayList<>(54);
            final List<Boolean> stats = new ArrayList<>();
            // Goods occupy slots 0 to 44 only, keeping slot number equal to the index in this
            // page's goods and flag lists.
            for (int j = 0; j < 45 && !goods.isEmpty(); j++) {
                final ItemStack itemStack = GuiUtil.getShopAndShopManagerButton("gui.button.shop-manager-good", ItemStackUtil.itemStackDeserialize(goods.get(0).getGoodData()));
                replaceShopManagerIconVar(itemStack, goods.get(0));
                stats.add(false);
                goodsInfo.add(goods.get(0));
                inventory.setItem(j, itemStack);
                // Taking from index 0 and removing it walks the list in order while the caller's
                // list shrinks.
                goods.remove(0);
            }
            // The bar is placed after the goods and uses slots 45 and 47 to 53, below the goods
            // area.
            initShopManagerBar(inventory);
            this.isPreview.add(stats);
            this.inventoryList.add(inventory);
            this.goodsList.add(goodsInfo);
        }
    }

    private Inventory createShopManagerInventory(final ShopInfo shopInfo) {
        // A 54-slot inventory whose holder wraps this instance; {shopName} in the manager title is
        // replaced with the shop's name.
        return Bukkit.createInventory(new ShopManagerInventoryHolder(this), 54, GuiUtil.getTitle("gui.title.shop-manager-title", "\\{shopName\\}", shopInfo.getShopName()));
    }

    @SuppressWarnings("deprecation")
    private void replaceShopManagerIconVar(final ItemStack itemStack, final GoodInfo goodInfo) {
        // Goods marked with this infinity string show the configured infinity name for {rest}; all
        // others show their remaining count.
        if (!goodInfo.getGoodInfinity().equals("无限")) {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{rest\\}", String.valueOf(goodInfo.getGoodRest()));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{rest\\}", String.valueOf(goodInfo.getGoodRest()));
        }else {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{rest\\}", EasyGuiShop.getNameOfInfinity());
            ItemStackUtil.replaceVarInLore(itemStack, "\\{rest\\}", EasyGuiShop.getNameOfInfinity());
        }
        if (!goodInfo.getGoodInfinity().equals("无限")) {
            // For finite goods a negative max shows the unlimited-space name; infinite goods show
            // that name whatever their max.
            if (goodInfo.getGoodMax()<0 ) {
                ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{space\\}", EasyGuiShop.getNameOfInfinitySpace());
                ItemStackUtil.replaceVarInLore(itemStack, "\\{space\\}", EasyGuiShop.getNameOfInfinitySpace());
            }else {
                ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{space\\}", String.valueOf(goodInfo.getGoodMax()));
                ItemStackUtil.replaceVarInLore(itemStack, "\\{space\\}", String.valueOf(goodInfo.getGoodMax()));
            }

        }else {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{space\\}", EasyGuiShop.getNameOfInfinitySpace());
            ItemStackUtil.replaceVarInLore(itemStack, "\\{space\\}", EasyGuiShop.getNameOfInfinitySpace());
        }
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{type\\}", String.valueOf(goodInfo.getGoodType()));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{type\\}", String.valueOf(goodInfo.getGoodType()));
        // A negative decimal show length prints the raw price; zero or more rounds it to that many
        // places through NumberUtil.
        if (EasyGuiShop.getShowLengthOfDecimal()>=0) {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{price\\}", String.valueOf(NumberUtil.setScale(goodInfo.getGoodPrice(), EasyGuiShop.getShowLengthOfDecimal())));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{price\\}", String.valueOf(NumberUtil.setScale(goodInfo.getGoodPrice(), EasyGuiShop.getShowLengthOfDecimal())));
        }else {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{price\\}", String.valueOf(goodInfo.getGoodPrice()));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{price\\}", String.valueOf(goodInfo.getGoodPrice()));
        }
        // & codes in the name become § colour codes.
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{name\\}", String.valueOf(goodInfo.getGoodName().replaceAll("&", "§")));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{name\\}", String.valueOf(goodInfo.getGoodName().replaceAll("&", "§")));
        String currency = goodInfo.getGoodCurrency();
        // Vault and PlayerPoints, matched ignoring case, get their configured display names; other
        // currency strings are shown as stored.
        if (goodInfo.getGoodCurrency().equalsIgnoreCase("Vault")) {
            currency = EasyGuiShop.getNameOfVault();
        }else if (goodInfo.getGoodCurrency().equalsIgnoreCase("PlayerPoints")) {
            currency = EasyGuiShop.getNameOfPlayerPoints();
        }
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{currency\\}", currency);
        ItemStackUtil.replaceVarInLore(itemStack, "\\{currency\\}", currency);
    }

    private void initShopManagerBar(final Inventory inventory) {
        final ItemStack nextPage = GuiUtil.getButton("gui.button.shop-manager-next");
        final ItemStack previousPage = GuiUtil.getButton("gui.button.shop-manager-previous");
        final ItemStack back = GuiUtil.getButton("gui.button.shop-manager-back");
        final ItemStack create = GuiUtil.getButton("gui.button.shop-manager-create");
        final ItemStack delete = GuiUtil.getButton("gui.button.shop-manager-delete");
        final ItemStack search = GuiUtil.getButton("gui.button.shop-manager-search");
        final ItemStack searchType = GuiUtil.getButton("gui.button.shop-manager-search-by-type");
        final ItemStack refresh = GuiUtil.getButton("gui.button.shop-manager-refresh");
        // Create and delete take slots 48 and 50, which the customer shop bar leaves empty; slot
        // 46 stays empty here.
        inventory.setItem(52, refresh);
        inventory.setItem(51, searchType);
        inventory.setItem(47, search);
        inventory.setItem(45, previousPage);
        inventory.setItem(53, nextPage);
        inventory.setItem(49, back);
        inventory.setItem(48, create);
        inventory.setItem(50, delete);
    }

    @Override
    public void send(final Player who) {
        // Opens whichever page was last current, so returning from another window keeps the page.
        who.openInventory(this.inventoryList.get(this.currentPage));
    }

    @Override
    public void next(final Player who) {
        // Opens the next page before incrementing, so the index changes only after the open call
        // returns; nothing happens on the last page.
        if (this.currentPage < this.maxPage) {
            who.openInventory(this.inventoryList.get(this.currentPage + 1));
            this.currentPage ++;
        }
    }

    @Override
    public void previous(final Player who) {
        // Stops at page 0; otherwise opens the earlier page and then steps the index back.
        if (this.currentPage > 0) {
            who.openInventory(this.inventoryList.get(this.currentPage - 1));
            this.currentPage --;
        }

    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

}
