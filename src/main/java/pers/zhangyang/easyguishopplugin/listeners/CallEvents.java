/*
 * Receives every inventory click, and when the top inventory's holder is one of the plugin's seven
 * holder classes, cancels the click. For a click by a player on a filled slot of that top
 * inventory, it builds the event class that matches the holder and fires it through the plugin
 * manager. The holder carries the GUI object, so the event gets that GUI and its current page
 * without any lookup. Listeners of the fired events do the shop work; this class only routes the
 * click to them.
 */
package pers.zhangyang.easyguishopplugin.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.events.PlayerClickCollectMarketEvent;
import pers.zhangyang.easyguishopapi.events.PlayerClickIconBuyEvent;
import pers.zhangyang.easyguishopapi.events.PlayerClickIconManagerEvent;
import pers.zhangyang.easyguishopapi.events.PlayerClickMarketEvent;
import pers.zhangyang.easyguishopapi.events.PlayerClickMarketManagerEvent;
import pers.zhangyang.easyguishopapi.events.PlayerClickShopEvent;
import pers.zhangyang.easyguishopapi.events.PlayerClickShopManagerEvent;
import pers.zhangyang.easyguishopapi.gui.CollectMarket;
import pers.zhangyang.easyguishopapi.gui.IconBuy;
import pers.zhangyang.easyguishopapi.gui.IconManager;
import pers.zhangyang.easyguishopapi.gui.Market;
import pers.zhangyang.easyguishopapi.gui.MarketManager;
import pers.zhangyang.easyguishopapi.gui.Shop;
import pers.zhangyang.easyguishopapi.gui.ShopManager;
import pers.zhangyang.easyguishopplugin.holders.CollectMarketInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.IconBuyInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.IconManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.MarketInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.MarketManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.ShopInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.ShopManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;

/**
 * Turns a click in one of the plugin's GUIs into the matching PlayerClick*Event. Such a click never
 * moves an item, and only a top-inventory slot that holds an item is passed on.
 */
public class CallEvents implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        InventoryHolder holder = top.getHolder();
        // The holder is what tells the plugin's GUIs apart from every other inventory; any other
        // holder, or null, leaves the click untouched and uncancelled.
        if (!(holder instanceof MarketInventoryHolder || holder instanceof MarketManagerInventoryHolder
                || holder instanceof ShopInventoryHolder || holder instanceof ShopManagerInventoryHolder
                || holder instanceof CollectMarketInventoryHolder || holder instanceof IconBuyInventoryHolder
                || holder instanceof IconManagerInventoryHolder)) {
            return;
        }
        // Cancelled before the slot checks, so while a plugin GUI is open, clicks in the player's
        // own lower inventory, outside the window or on empty slots are blocked as well.
        event.setCancelled(true);
        // Raw slots number the top inventory first, so 0 to size-1 is the GUI and higher values
        // are the player's own inventory, while a click outside the window gives a negative value.
        // For a 54-slot GUI, raw slot 53 is passed on and 54 is not.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= top.getSize() || ItemStackUtil.isEmpty(event.getCurrentItem())
                || !(event.getWhoClicked() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        ClickType click = event.getClick();
        // Each event class's constructor takes GUI, player, page, slot and click in its own order,
        // so copy the argument order from the branch of the same type when changing one.
        Event clickEvent;
        if (holder instanceof MarketInventoryHolder) {
            Market gui = ((MarketInventoryHolder) holder).getMarket();
            clickEvent = new PlayerClickMarketEvent(gui, player, gui.getCurrentPage(), slot, click);
        } else if (holder instanceof MarketManagerInventoryHolder) {
            MarketManager gui = ((MarketManagerInventoryHolder) holder).getMarketManager();
            clickEvent = new PlayerClickMarketManagerEvent(gui, gui.getCurrentPage(), slot, player, click);
        } else if (holder instanceof ShopInventoryHolder) {
            Shop gui = ((ShopInventoryHolder) holder).getShop();
            clickEvent = new PlayerClickShopEvent(gui, gui.getCurrentPage(), slot, player, click);
        } else if (holder instanceof ShopManagerInventoryHolder) {
            ShopManager gui = ((ShopManagerInventoryHolder) holder).getShopManager();
            clickEvent = new PlayerClickShopManagerEvent(gui, gui.getCurrentPage(), player, slot, click);
        } else if (holder instanceof CollectMarketInventoryHolder) {
            CollectMarket gui = ((CollectMarketInventoryHolder) holder).getCollectMarket();
            clickEvent = new PlayerClickCollectMarketEvent(gui, player, gui.getCurrentPage(), slot, click);
        } else if (holder instanceof IconBuyInventoryHolder) {
            IconBuy gui = ((IconBuyInventoryHolder) holder).getIconBuy();
            clickEvent = new PlayerClickIconBuyEvent(gui, player, gui.getCurrentPage(), slot, click);
        } else {
            // No test is needed here, because the guard above leaves only the icon manager holder
            // by this point.
            IconManager gui = ((IconManagerInventoryHolder) holder).getIconManager();
            clickEvent = new PlayerClickIconManagerEvent(gui, player, gui.getCurrentPage(), slot, click);
        }
        // The event is called on the click's own thread, so all its handlers have run before this
        // method returns.
        Bukkit.getPluginManager().callEvent(clickEvent);
    }
}
