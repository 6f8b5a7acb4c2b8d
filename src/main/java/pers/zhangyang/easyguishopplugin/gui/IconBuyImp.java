/*
 * Builds the paged chest screens that offer icons for sale, and moves a viewer between them. The
 * constructor takes the given IconInfo list one icon at a time. It turns each icon's stored item
 * data back into a button, fills in the name, price and currency, and places up to 45 buttons per
 * page above a bottom bar. A parallel list keeps the IconInfo behind each slot. A single
 * currentPage held on this object tracks the page for every viewer, and back reopens the screen
 * this one was built from.
 */
package pers.zhangyang.easyguishopplugin.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.gui.IconBuy;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.holders.IconBuyInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

public class IconBuyImp implements IconBuy {

    /**
     * 当前页码
     */
    private int currentPage;
    /**
     * ui页面
     */
    private List<Inventory> inventoryList;
    /**
     * 图标信息
     */
    private List<List<IconInfo>> iconInfosList;
    /**
     * This is the screen passed in at construction. back reopens it, and getLastGui returns it.
     */
    private MyGui market;
    /**
     * 总页码减一
     */
    private int maxPage;

    @Override
    public void back(Player player) {
        market.send(player);
    }

    @Override
    public MyGui getLastGui() {
        return this.market;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public IconInfo getIconInfo(int pageNumber, int slotNumber) {
        // The slot number is used as the list index, because slots fill from 0. Slots past the
        // last icon, including the bar, throw IndexOutOfBoundsException.
        return iconInfosList.get(pageNumber).get(slotNumber);
    }

    /**
     * Each icon is read from the front of the caller's list and then removed from it. For example,
     * 50 icons give page 0 icons 0 to 44 and page 1 icons 45 to 49, provided maxPage is at least
     * 1.
     */
    public IconBuyImp(List<IconInfo> infos, MyGui market) throws InvalidConfigurationException {
        this.market = market;
        //计算最大页码,每45个序号为一页
        maxPage = InventoryUtil.computeMaxPage(infos.size(), 45);
        //初始化当前页码为零
        currentPage = 0;
        //创建inventory料表
        iconInfosList = new ArrayList<>();
        inventoryList = new ArrayList<>();
        for (int i = 0; i <= maxPage; i++) {
            //创建inventory
            Inventory inventory = createIconBuyInventory();
            //初始化图标信息料表
            List<IconInfo> iconInfos = new ArrayList<>(54);
            // The loop stops at 45 to keep the bottom row, slots 45 to 53, free for the bar.
            for (int j = 0; j < 45 && !infos.isEmpty(); j++) {
                //得到按钮
                ItemStack itemStack = GuiUtil.getIcon("gui.button.icon-buy-icon", ItemStackUtil.itemStackDeserialize(infos.get(0).getIconData()));
                //设置变量
                replaceIconBuyIconVar(itemStack, infos.get(0));
                //存入图标信息
                iconInfos.add(infos.get(0));
                //置入物品
                inventory.setItem(j, itemStack);
                //删除已处理的图标
                infos.remove(0);
            }
            //初始化底栏
            initIconBuyBar(inventory);
            //储存料表信息
            inventoryList.add(inventory);
            iconInfosList.add(iconInfos);
        }

    }

    private Inventory createIconBuyInventory() {
        // The holder keeps a reference to this object, so code handling this inventory can reach
        // the screen.
        return Bukkit.createInventory(new IconBuyInventoryHolder(this), 54, GuiUtil.getTitle("gui.title.icon-buy-title"));
    }

    private void replaceIconBuyIconVar(ItemStack itemStack, IconInfo iconInfo) {

        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{name\\}", String.valueOf(iconInfo.getIconName().replaceAll("&", "§")));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{name\\}", String.valueOf(iconInfo.getIconName().replaceAll("&", "§")));
        // A negative configured length leaves the price as it is, so 12.5 shows as 12.5. A length
        // of zero or more first passes the price through NumberUtil.setScale with that length.
        if (EasyGuiShop.getShowLengthOfDecimal() >= 0) {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{price\\}", String.valueOf(NumberUtil.setScale(iconInfo.getIconPrice(), EasyGuiShop.getShowLengthOfDecimal())));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{price\\}", String.valueOf(NumberUtil.setScale(iconInfo.getIconPrice(), EasyGuiShop.getShowLengthOfDecimal())));
        } else {
            ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{price\\}", String.valueOf(iconInfo.getIconPrice()));
            ItemStackUtil.replaceVarInLore(itemStack, "\\{price\\}", String.valueOf(iconInfo.getIconPrice()));
        }
        String currency = iconInfo.getIconCurrency();
        // Vault and PlayerPoints, matched in any case, show as their configured names, and any
        // other currency shows as stored. A null currency throws NullPointerException here.
        if (iconInfo.getIconCurrency().equalsIgnoreCase("Vault")) {
            currency = EasyGuiShop.getNameOfVault();
        } else if (iconInfo.getIconCurrency().equalsIgnoreCase("PlayerPoints")) {
            currency = EasyGuiShop.getNameOfPlayerPoints();
        }
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{currency\\}", currency);
        ItemStackUtil.replaceVarInLore(itemStack, "\\{currency\\}", currency);
    }

    private void initIconBuyBar(Inventory inventory) {
        ItemStack nextPage = GuiUtil.getButton("gui.button.icon-buy-next");
        ItemStack previous = GuiUtil.getButton("gui.button.icon-buy-previous");
        ItemStack search = GuiUtil.getButton("gui.button.icon-buy-search");
        ItemStack back = GuiUtil.getButton("gui.button.icon-buy-back");
        ItemStack refresh = GuiUtil.getButton("gui.button.icon-buy-refresh");

        // The bar holds previous at 45, search at 47, back at 51, refresh at 52 and next at 53, so
        // back sits at 51, not at 49 as on the collect screen.
        inventory.setItem(52, refresh);
        inventory.setItem(51, back);
        inventory.setItem(47, search);
        inventory.setItem(45, previous);
        inventory.setItem(53, nextPage);
    }

    @Override
    public void send(Player player) {
        player.openInventory(inventoryList.get(currentPage));
    }

    @Override
    public void next(Player player) {
        // Does nothing on the last page. Otherwise it opens the next page and only then advances
        // currentPage.
        if (currentPage < maxPage) {
            player.openInventory(inventoryList.get(currentPage + 1));
            currentPage++;
        }
    }

    @Override
    public void previous(Player player) {
        // Does nothing on page 0. Otherwise it opens the previous page and then steps currentPage
        // back.
        if (currentPage > 0) {
            player.openInventory(inventoryList.get(currentPage - 1));
            currentPage--;
        }
    }
}
