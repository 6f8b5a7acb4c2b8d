/*
 * Builds the paged chest screens that list the shops a player has collected, and moves a viewer
 * between those pages. The constructor takes the given shops into pages of up to 45 buttons, each
 * page with a bottom bar. It keeps three per-page lists: the inventories, the ShopInfo behind each
 * slot, and a flag saying whether each slot currently shows the description. change swaps one slot
 * between the button form and the description form and flips that flag. send, next and previous
 * open pages according to currentPage, which belongs to this object, not to each viewer.
 */
package pers.zhangyang.easyguishopplugin.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.gui.CollectMarket;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopplugin.holders.CollectMarketInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.TimeUtil;

public class CollectMarketImp implements CollectMarket {

    /**
     * 当前页码
     */
    private int currentPage;
    /**
     * ui页面
     */
    private List<Inventory> inventoryList;
    /**
     * 商店信息料表
     */
    private List<List<ShopInfo>> shopInfosList;
    /**
     * 料表图标种类
     * true
     * 商店简介
     * <p>
     * false
     * 商店预览
     */
    private List<List<Boolean>> isPreview;
    /**
     * 收藏列表所属玩家
     */
    private OfflinePlayer player;
    /**
     * 上一级界面
     */
    private MyGui market;
    /**
     * 最大页码(总页码减一)
     */
    private int maxPage;

    /**
     * Returns the player whose collection is listed, and the constructor also puts this player's
     * name in the title.
     */
    public OfflinePlayer getOwnerPlayer(){
        return player;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Reopens the screen given at construction, and currentPage is left unchanged.
     */
    @Override
    public void back(Player player) {
        market.send(player);
    }

    @Override
    public MyGui getLastGui() {
        return this.market;
    }

    /**
     * The slot number is used directly as the list index, because the constructor fills slots from
     * 0. A slot past the page's last shop, including the bar slots 45 to 53, throws
     * IndexOutOfBoundsException.
     */
    @Override
    public ShopInfo getShopInfo(int pageNumber, int slotNumber) {
        return shopInfosList.get(pageNumber).get(slotNumber);
    }

    /**
     * 在商店预览和商店简介之间切换图标
     */
    @Override
    public void change(int pageNumber, int slot) throws InvalidConfigurationException {
        //图标切换为预览
        if (isPreview.get(currentPage).get(slot)) {
            //得到按钮
            ItemStack itemStack = GuiUtil.getMarketAndMarketManagerButton("gui.button.collect-market-shop", shopInfosList.get(pageNumber).get(slot));
            //设置变量
            replaceCollectMarketIconVar(itemStack, getShopInfo(pageNumber, slot));
            //更新属性
            isPreview.get(currentPage).set(slot, false);
            //更新按钮
            inventoryList.get(currentPage).setItem(slot, itemStack);
        } else {//图标切换为简介
            //得到按钮
            ItemStack itemStack = GuiUtil.getMarketAndMarketManagerAndCollectMarketDescription("gui.button.collect-market-shop-description", shopInfosList.get(pageNumber).get(slot));
            //设置变量
            replaceCollectMarketIconVar(itemStack, getShopInfo(pageNumber, slot));
            ItemMeta meta = itemStack.getItemMeta();
            //把商店描述按空格分行加入lore
            String description = shopInfosList.get(pageNumber).get(slot).getShopDescription();
            // A template without lore starts from an empty list, so the description still appears.
            List<String> lore = meta.getLore() == null ? new ArrayList<>() : meta.getLore();
            if (description != null) {
                // Splits on single spaces, one lore line per piece. For example, "Cheap &atools
                // here" becomes the lines Cheap, §atools and here, and two spaces in a row give an
                // empty line.
                String[] desc = description.split(" ");
                for (String s : desc) {
                    lore.add(s.replaceAll("&", "§"));
                }
            }
            meta.setLore(lore);
            // The edited meta only takes effect on the item once it is set back on the stack.
            itemStack.setItemMeta(meta);
            //更新属性和图标
            isPreview.get(currentPage).set(slot, true);
            inventoryList.get(currentPage).setItem(slot, itemStack);
        }
    }

    /**
     * Each shop is read from the front of the caller's list and then removed from it. For example,
     * with 100 shops and maxPage at least 2, page 0 holds shops 0 to 44, page 1 holds 45 to 89,
     * and page 2 holds 90 to 99. A page built after the list runs out gets only the bar.
     */
    public CollectMarketImp(List<ShopInfo> shops, OfflinePlayer player, MyGui market) throws InvalidConfigurationException {
        this.market = market;
        this.player = player;
        //计算最大页码,每45个序号为一页
        maxPage = InventoryUtil.computeMaxPage(shops.size(), 45);
        //初始化当前页码为零
        currentPage = 0;
        //创建inventory料表
        isPreview = new ArrayList<>();
        // The three lists gain one entry per page together, so index i in each of them refers to
        // the same page.
        shopInfosList = new ArrayList<>();
        inventoryList = new ArrayList<>();
        for (int i = 0; i <= maxPage; i++) {
            //创建inventory
            Inventory inventory = createCollectMarketInventory();
            //初始化图标信息和图标种类料表
            List<ShopInfo> shopsInfo = new ArrayList<>(54);
            List<Boolean> stats = new ArrayList<>();
            // The loop stops at 45 to leave the bottom row, slots 45 to 53, for the bar, or stops
            // earlier when no shops remain.
            for (int j = 0; j < 45 && !shops.isEmpty(); j++) {
                //得到按钮
                ItemStack itemStack = GuiUtil.getMarketAndMarketManagerButton("gui.button.collect-market-shop", shops.get(0));
                //设置变量
                replaceCollectMarketIconVar(itemStack, shops.get(0));
                //存入商店信息料表和图标种类
                shopsInfo.add(shops.get(0));
                // Every shop starts in button form, which matches the false flag that change
                // checks.
                stats.add(false);
                //置入物品
                inventory.setItem(j, itemStack);
                //删除已处理的商店
                shops.remove(0);
            }
            //初始化底栏
            initCollectMarketBar(inventory);
            //储存料表信息
            isPreview.add(stats);
            inventoryList.add(inventory);
            shopInfosList.add(shopsInfo);
        }

    }

    private Inventory createCollectMarketInventory() {
        // The holder carries a reference to this object, so code handling this inventory can reach
        // the screen. The title fills {playerName} with the owner's name.
        return Bukkit.createInventory(new CollectMarketInventoryHolder(this), 54, GuiUtil.getTitle("gui.title.collect-market-title", "\\{playerName\\}", player.getName()));
    }

    /**
     * Fills the name, collect, begin and owner placeholders in both the display name and the lore.
     * The patterns use escaped braces, as regular expressions do. A & in the shop name becomes §.
     */
    private void replaceCollectMarketIconVar(ItemStack itemStack, ShopInfo shopInfo) {
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{name\\}", String.valueOf(shopInfo.getShopName().replaceAll("&", "§")));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{name\\}", String.valueOf(shopInfo.getShopName().replaceAll("&", "§")));
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{collect\\}", String.valueOf(shopInfo.getShopCollectNumber()));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{collect\\}", String.valueOf(shopInfo.getShopCollectNumber()));
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{begin\\}", TimeUtil.getTimeFromTimeMill(shopInfo.getShopCreateTime()));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{begin\\}", TimeUtil.getTimeFromTimeMill(shopInfo.getShopCreateTime()));
        // The owner uuid must parse, or UUID.fromString throws. If getName returns null,
        // String.valueOf prints the text null.
        ItemStackUtil.replaceVarInDisplayName(itemStack, "\\{owner\\}", String.valueOf(Bukkit.getOfflinePlayer(UUID.fromString(shopInfo.getShopOwnerUuid())).getName()));
        ItemStackUtil.replaceVarInLore(itemStack, "\\{owner\\}", String.valueOf(Bukkit.getOfflinePlayer(UUID.fromString(shopInfo.getShopOwnerUuid())).getName()));
    }

    private void initCollectMarketBar(Inventory inventory) {
        ItemStack nextPage = GuiUtil.getButton("gui.button.collect-market-next");
        ItemStack previousPage = GuiUtil.getButton("gui.button.collect-market-previous");
        ItemStack search = GuiUtil.getButton("gui.button.collect-market-search");
        ItemStack back = GuiUtil.getButton("gui.button.collect-market-back");
        ItemStack refresh = GuiUtil.getButton("gui.button.collect-market-refresh");
        // The bar holds previous at 45, search at 47, back at 49, refresh at 52 and next at 53,
        // and slots 46, 48, 50 and 51 stay empty.
        inventory.setItem(52, refresh);
        inventory.setItem(49, back);
        inventory.setItem(47, search);
        inventory.setItem(45, previousPage);
        inventory.setItem(53, nextPage);
    }

    @Override
    public void send(Player player) {
        player.openInventory(inventoryList.get(currentPage));
    }

    @Override
    public void next(Player player) {
        // Does nothing on the last page. The page opens before currentPage advances, so an
        // exception from the open leaves the index as it was.
        if (currentPage < maxPage) {
            player.openInventory(inventoryList.get(currentPage + 1));
            currentPage++;
        }
    }

    @Override
    public void previous(Player player) {
        // Does nothing on page 0. Otherwise it opens the previous page and then steps the index
        // back.
        if (currentPage > 0) {
            player.openInventory(inventoryList.get(currentPage - 1));
            currentPage--;
        }
    }
}
