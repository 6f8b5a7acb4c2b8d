/*
 * Builds a paged, read-only shop window for one shop, turning its goods into decorated icons 45
 * per page with a fixed navigation bar along the bottom row. The constructor builds every page up
 * front into three parallel per-page lists: inventories, the goods in slot order, and a per-slot
 * preview flag. Navigation methods only move currentPage and open the matching prebuilt inventory,
 * so page contents never change after construction except through change. That method swaps one
 * slot between the decorated icon and the raw item, using the preview flag to know which is
 * showing.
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
import pers.zhangyang.easyguishopapi.gui.Shop;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.holders.ShopInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

public class ShopImp implements Shop {
    /**
     * Zero-based index into inventoryList, kept between calls so send and back return the player
     * to the page last viewed.
     */
    private int                   currentPage;
    private List<Inventory>       inventoryList;
    private List<List<GoodInfo>>  goodsList;
    /**
     * Highest valid page index, not a count: the constructor builds maxPage + 1 pages.
     */
    private int                   maxPage;
    /**
     * Parallel to goodsList; true means the slot shows the raw item, false means the decorated
     * icon built by replaceShopIconVar.
     */
    private List<List<Boolean>>   isPreview;
    private ShopInfo              ownerShop;
    /**
     * Window that back reopens and getLastGui returns.
     */
    private MyGui                 market;

    @Override
    public ShopInfo getShopInfo() {
        return ownerShop;
    }

    @Override
    public void back(final Player who) {
        this.market.send(who);
    }

    @Override
    public MyGui getLastGui() {
        return this.market;
    }

    /**
     * The goods list is consumed: every good placed on a page is removed from the caller's list,
     * which is empty once all of them fit.
     */
    public ShopImp(final ShopInfo shop, final List<GoodInfo> goods, final MyGui market) throws InvalidConfigurationException {
        this.market = market;
        this.ownerShop = shop;
        this.maxPage = InventoryUtil.computeMaxPage(goods.size(), 45);
        this.currentPage = 0;
        this.isPreview = new ArrayList<>();
        this.goodsList = new ArrayList<>();
        this.inventoryList = new ArrayList<>();
        // Each pass fills one page from the front of the list; for example, if computeMaxPage gave
        // 2 for 100 goods, pages 0, 1 and 2 would hold 45, 45 and 10 goods, and any later page
        // gets only the bar.
        for (int i = 0; i <= this.maxPage; i++) {
            final Inventory inventory = createShopInventory(shop);
            final List<GoodInfo> goodsInfo = new ArrayList<>(54);
            final List<Boolean> stats = new ArrayList<>();
            // Only slots 0 to 44 hold goods, so slot j on a page matches index j in that page's
            // goods and flag lists.
            for (int j = 0; j < 45 && !goods.isEmpty(); j++) {
                final ItemStack itemStack = GuiUtil.getShopAndShopManagerButton("gui.button.shop-good", ItemStackUtil.itemStackDeserialize(goods.get(0).getGoodData()));
                replaceShopIconVar(itemStack, goods.get(0));
                stats.add(false);
                goodsInfo.add(goods.get(0));
                inventory.setItem(j, itemStack);
                // Removing the head makes index 0 the next good, which is why the loop reads
                // goods.get(0) and not goods.get(j).
                goods.remove(0);
            }
            // Bar buttons go into slots 45 to 53, clear of the goods area.
            initShopBar(inventory);
            this.isPreview.add(stats);
            this.inventoryList.add(inventory);
            this.goodsList.add(goodsInfo);
        }
    }

    @Override
    public void change(final int pageNumber, final int slot) throws InvalidConfigurationException {
        // Works on the current page, and slot must be below that page's goods count or the list
        // lookup throws IndexOutOfBoundsException.
        if (this.isPreview.get(this.currentPage).get(slot)) {
            // The icon is rebuilt from the stored serialized data on every swap back, so the shown
            // values reflect this GoodInfo object as it is now.
            final ItemStack itemStack = GuiUtil.getShopAndShopManagerButton("gui.button.shop-good", ItemStackUtil.itemStackDeserialize(this.goodsList.get(this.currentPage).get(slot).getGoodData()));
            replaceShopIconVar(itemStack, this.goodsList.get(this.currentPage).get(slot));
            this.isPreview.get(this.currentPage).set(slot, false);
            this.inventoryList.get(this.currentPage).setItem(slot, itemStack);
        }else {
            // Shows the plain deserialized item with no button template or placeholder filling.
            final ItemStack itemStack = ItemStackUtil.itemStackDeserialize(this.goodsList.get(this.currentPage).get(slot).getGoodData());
            this.isPreview.get(this.currentPage).set(slot, true);
            this.inventoryList.get(this.currentPage).setItem(slot, itemStack);
        }
    }

    @Override
    public GoodInfo getGoodInfo(final int page, final int slot) {
        // Looks up the page and slot given, not the current page, with no bounds check beyond the
        // list's own.
        return this.goodsList.get(page).get(slot);
    }

    private Inventory createShopInventory(final ShopInfo shopInfo) {
        // Six rows of nine slots; the {shopName} placeholder in the configured title is replaced
        // with this shop's name.
        return Bukkit.createInventory(new ShopInventoryHolder(this), 54, GuiUtil.getTitle("gui.title.shop-title", "\\{shopName\\}", shopInfo.getShopName()));
    }

    @SuppressWarnings("deprecation")
    private void replaceShopIconVar(final ItemStack itemStack, final GoodInfo goodInfo) {
        // Goods whose infinity value equals this marker string show the configured infinity name
        // for {rest} rather than a number.
        if (!goodInfo.getGoodInfinity().equals("无限")) {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{rest\\}", String.valueOf(goodInfo.getGoodRest()));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{rest\\}", String.valueOf(goodInfo.getGoodRest()));
        }else {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{rest\\}", EasyGuiShop.getNameOfInfinity());
            ItemStackUtil.replaceVarInLore(itemStack, "\\{rest\\}", EasyGuiShop.getNameOfInfinity());
        }
        if (!goodInfo.getGoodInfinity().equals("无限")) {
            // A negative max on a finite good is shown as the unlimited-space name, the same text
            // used for infinite goods.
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
        // The price is rounded to the show length. A negative show length prints it unrounded.
        if (EasyGuiShop.getShowLengthOfDecimal()>=0) {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{price\\}", String.valueOf(NumberUtil.setScale(goodInfo.getGoodPrice(), EasyGuiShop.getShowLengthOfDecimal())));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{price\\}", String.valueOf(NumberUtil.setScale(goodInfo.getGoodPrice(), EasyGuiShop.getShowLengthOfDecimal())));
        }else {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{price\\}", String.valueOf(goodInfo.getGoodPrice()));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{price\\}", String.valueOf(goodInfo.getGoodPrice()));
        }
        // Turns & colour codes in the good's name into § so the client renders them.
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{name\\}", String.valueOf(goodInfo.getGoodName().replaceAll("&", "§")));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{name\\}", String.valueOf(goodInfo.getGoodName().replaceAll("&", "§")));
        String currency = goodInfo.getGoodCurrency();
        // Vault and PlayerPoints, matched ignoring case, are shown by their configured display
        // names; any other currency string appears unchanged.
        if (goodInfo.getGoodCurrency().equalsIgnoreCase("Vault")) {
            currency = EasyGuiShop.getNameOfVault();
        }else if (goodInfo.getGoodCurrency().equalsIgnoreCase("PlayerPoints")) {
            currency = EasyGuiShop.getNameOfPlayerPoints();
        }
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{currency\\}", currency);
        ItemStackUtil.replaceVarInLore(itemStack, "\\{currency\\}", currency);
    }

    private void initShopBar(final Inventory inventory) {
        final ItemStack nextPage = GuiUtil.getButton("gui.button.shop-next");
        final ItemStack previousPage = GuiUtil.getButton("gui.button.shop-previous");
        final ItemStack back = GuiUtil.getButton("gui.button.shop-back");
        final ItemStack search = GuiUtil.getButton("gui.button.shop-search");
        final ItemStack searchType = GuiUtil.getButton("gui.button.shop-search-by-type");
        final ItemStack refresh = GuiUtil.getButton("gui.button.shop-refresh");
        // Slots 46, 48 and 50 stay empty in this bar.
        inventory.setItem(52, refresh);
        inventory.setItem(51, searchType);
        inventory.setItem(47, search);
        inventory.setItem(45, previousPage);
        inventory.setItem(53, nextPage);
        inventory.setItem(49, back);
    }

    @Override
    public void send(final Player who) {
        // Reopens the page that was current, so leaving and coming back keeps the position.
        who.openInventory(this.inventoryList.get(this.currentPage));
    }

    @Override
    public void next(final Player who) {
        // The bound is maxPage, the last index; the page is opened before currentPage is advanced,
        // so a throwing open leaves the index unchanged.
        if (this.currentPage < this.maxPage) {
            who.openInventory(this.inventoryList.get(this.currentPage + 1));
            this.currentPage ++;
        }
    }

    @Override
    public void previous(final Player who) {
        // Does nothing on page 0, just as next does nothing on the last page.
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
