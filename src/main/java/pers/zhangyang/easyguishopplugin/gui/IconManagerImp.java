/*
 * Builds every page of an icon list up front, then only switches which prebuilt inventory a player
 * sees. The constructor drains the given list 45 entries at a time. It turns each entry into a
 * templated item in slots 0-44, records the entry in the matching page list, and adds the bar
 * buttons. currentPage is the only state that send, next and previous share. back and getLastGui
 * hand control to the GUI passed at construction.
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

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.gui.IconManager;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.holders.IconManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.GuiUtil;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

/**
 * Pages a list of icons into 54-slot inventories: slots 0-44 hold icons and slots 45-53 hold the
 * navigation bar. Page i of inventoryList always lines up with page i of iconInfosList.
 */
public class IconManagerImp implements IconManager{
    /**
     * GUI reopened by back and returned by getLastGui; set once in the constructor.
     */
    private MyGui marketManager;
    /**
     * Player whose name replaces {player} in every page title.
     */
    private OfflinePlayer player;
    private List<List<IconInfo>> iconInfosList;
    private List<Inventory> inventoryList;
    /**
     * Index of the last page, not a page count: the constructor builds maxPage + 1 pages, and next
     * stops once currentPage reaches this value.
     */
    private int maxPage;
    private int currentPage;

    @Override
    public void back(Player player) {
        marketManager.send(player);
    }

    @Override
    public MyGui getLastGui() {
        return marketManager;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public IconInfo getIconInfo(int pageNumber, int slotNumber) {
        // Slot numbers map straight to list indexes because icons are placed from slot 0 upward in
        // list order. A bar slot, or an empty slot past the page's last icon, falls outside the
        // list, so ArrayList.get throws IndexOutOfBoundsException.
        return iconInfosList.get(pageNumber).get(slotNumber);
    }

    /**
     * Entries are removed from the head of infos as they are placed, so the caller's list shrinks.
     * With 100 entries and maxPage 2, the pages take 45, 45 and 10 entries; any further page would
     * hold only the bar.
     */
    public IconManagerImp(List<IconInfo> infos, MyGui marketManager, OfflinePlayer player) throws InvalidConfigurationException {
        this.marketManager = marketManager;
        this.player = player;
        maxPage = InventoryUtil.computeMaxPage(infos.size(),45);
        currentPage = 0;
        iconInfosList = new ArrayList<>();
        inventoryList = new ArrayList<>();

        //创建图标界面
        for(int i = 0; i <= maxPage; i ++){
            Inventory inventory = createIconManagerInventory();
            List<IconInfo> iconInfos = new ArrayList<>(54);
            // Stops at slot 45 or when infos runs out, so a short last page leaves its remaining
            // icon slots empty.
            for(int j = 0; j < 45 && !infos.isEmpty(); j ++) {
                // Each icon starts from the entry's stored icon data, deserialized and passed to
                // GuiUtil.getIcon with the icon-manager button key.
                ItemStack itemStack = GuiUtil.getIcon("gui.button.icon-manager-icon",
                                ItemStackUtil.itemStackDeserialize(infos.get(0).getIconData()));
                replaceIconManagerIconVar(itemStack, infos.get(0));
                iconInfos.add(infos.get(0));
                inventory.setItem(j, itemStack);
                // Removal comes last because every line above reads infos.get(0); removing earlier
                // would pair the item with the following entry.
                infos.remove(0);
            }
            // Bar items go in slots 45-53, which the icon loop never reaches, so icons and buttons
            // never overwrite each other.
            initIconManagerBar(inventory);
            inventoryList.add(inventory);
            iconInfosList.add(iconInfos);
        }
    }

    /**
     * Each page gets a new holder built on this object, and the title has {player} replaced by the
     * stored player's name.
     */
    private Inventory createIconManagerInventory(){
        return Bukkit.createInventory(new IconManagerInventoryHolder(this),
                        54,
                        GuiUtil.getTitle("gui.title.icon-manager-title").replaceAll("\\{player\\}",player.getName()));
    }

    /**
     * Fills the {name}, {price} and {currency} placeholders in both the display name and the lore.
     * Any '&' in the icon name becomes '§', Minecraft's formatting prefix.
     */
    private void replaceIconManagerIconVar(ItemStack itemStack, IconInfo iconInfo){
        ItemStackUtil.replaceVarInDisplayName(itemStack,
                "\\{name\\}",
                String.valueOf(iconInfo.getIconName().replaceAll("&","§")));

        ItemStackUtil.replaceVarInLore(itemStack,
                "\\{name\\}",
                String.valueOf(iconInfo.getIconName().replaceAll("&","§")));

        // A negative show length turns rounding off and prints the raw price. Otherwise the price
        // is scaled by getShowLengthOfDecimal.
        if(EasyGuiShop.getShowLengthOfDecimal() >= 0){
            ItemStackUtil.replaceVarInDisplayName(itemStack,
                    "\\{price\\}",
                    String.valueOf(NumberUtil.setScale(iconInfo.getIconPrice(),
                            EasyGuiShop.getShowLengthOfDecimal())));

            ItemStackUtil.replaceVarInLore(itemStack,
                    "\\{price\\}",
                    String.valueOf(NumberUtil.setScale(iconInfo.getIconPrice(),
                            EasyGuiShop.getShowLengthOfDecimal())));
        } else{
            ItemStackUtil.replaceVarInDisplayName(itemStack,
                    "\\{price\\}",
                    String.valueOf(iconInfo.getIconPrice()));

            ItemStackUtil.replaceVarInLore(itemStack,
                    "\\{price\\}",
                    String.valueOf(iconInfo.getIconPrice()));
        }

        // Currency ids Vault and PlayerPoints, matched regardless of case, are shown under the
        // names EasyGuiShop supplies. Any other id is printed exactly as stored.
        String currency = iconInfo.getIconCurrency();

        if(iconInfo.getIconCurrency().equalsIgnoreCase("Vault")){
            currency = EasyGuiShop.getNameOfVault();
        } else if(iconInfo.getIconCurrency().equalsIgnoreCase("PlayerPoints")){
            currency = EasyGuiShop.getNameOfPlayerPoints();
        }

        ItemStackUtil.replaceVarInDisplayName(itemStack,
                "\\{currency\\}",
                currency);

        ItemStackUtil.replaceVarInLore(itemStack,
                "\\{currency\\}",
                currency);
    }

    /**
     * Uses slots 45, 47, 49, 51, 52 and 53; slots 46, 48 and 50 stay empty.
     */
    private void initIconManagerBar(Inventory inventory) {
        ItemStack nextPage = GuiUtil.getButton("gui.button.icon-manager-next");
        ItemStack previous = GuiUtil.getButton("gui.button.icon-manager-previous");
        ItemStack search = GuiUtil.getButton("gui.button.icon-manager-search");
        ItemStack back = GuiUtil.getButton("gui.button.icon-manager-back");
        ItemStack reset = GuiUtil.getButton("gui.button.icon-manager-reset");
        ItemStack refresh = GuiUtil.getButton("gui.button.icon-manager-refresh");

        inventory.setItem(52,refresh);
        inventory.setItem(51,reset);
        inventory.setItem(49,back);
        inventory.setItem(47, search);
        inventory.setItem(45,previous);
        inventory.setItem(53, nextPage);
    }

    @Override
    public void send(Player player) {
        // Opens the prebuilt page without rebuilding it, so icons reflect the data as it was at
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
        // Mirror of next: ignored on page 0, otherwise opens the previous page and then steps
        // currentPage back.
        if(currentPage > 0) {
            player.openInventory(inventoryList.get(currentPage - 1));
            currentPage--;
        }
    }
}
