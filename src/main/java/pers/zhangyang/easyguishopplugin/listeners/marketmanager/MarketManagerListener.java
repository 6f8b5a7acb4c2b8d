/*
 * Reacts to clicks in the market manager GUI, where a player works with the shops returned by
 * getAllMyShop for them. Every handler receives every click and first checks the slot number, so
 * only the handler owning that slot acts. Slots 0 to 44 hold shops and act by click type, while
 * higher slots hold paging, search, create, back, delete, icon and refresh controls. Actions that
 * need typed input close the inventory and register a chat listener for that one player, which
 * finishes the job. Other actions call a service and open a new GUI, passing the current manager
 * or its getLastGui() so back navigation is kept.
 */
package pers.zhangyang.easyguishopplugin.listeners.marketmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.events.PlayerClickMarketManagerEvent;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.IconManagerService;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopapi.service.ShopManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.IconManagerImp;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.gui.ShopManagerImp;
import pers.zhangyang.easyguishopplugin.service.IconManagerServiceImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class MarketManagerListener implements Listener {

    /**
     * Slot 53 pages forward and slot 45 pages back. The return only ends this method: the other
     * handlers still receive the same event and skip it by their own slot checks.
     */
    @EventHandler
    public void onClickChangePage(PlayerClickMarketManagerEvent event) {
        Player player = event.getPlayer();
        if (event.getSlotNumber() == 53) {
            event.getMarketManager().next(player);
            return;
        }

        if (event.getSlotNumber() == 45) {
            event.getMarketManager().previous(player);
            return;
        }
    }

    @EventHandler
    public void clickMyShop(PlayerClickMarketManagerEvent event) {
        // Slots 0 to 44 form the shop grid; anything outside belongs to the control slots handled
        // by the other methods.
        if (!(event.getSlotNumber() >= 0 && event.getSlotNumber() <= 44))
            return;
        Player player = event.getPlayer();
        // The shop is found from the page shown and the slot clicked; the shift-click branches
        // repeat the same lookup for the listener they register.
        ShopInfo shop = event.getMarketManager().getShopInfo(event.getPageNumber(), event.getSlotNumber());
        // SHIFT_LEFT and LEFT are distinct click types, so at most one branch runs per click, and
        // click types not listed here do nothing.
        if (event.getClickType().equals(ClickType.SHIFT_LEFT)) {
            List<String> messages = MessageUtil.getMessage("message.how-to-update-shop-name-in-market-manager");
            MessageUtil.sendMessageTo(player, messages);
            // The GUI is closed so the player can type the new name in chat, where the registered
            // listener reads it.
            player.closeInventory();
            Bukkit.getPluginManager().registerEvents(new ChatAndGuiWhenClickMarketManagerUpdate(event.getMarketManager(), player, event.getMarketManager().getShopInfo(event.getPageNumber(), event.getSlotNumber())), EasyGuiShop.getInstance());
        } else if (event.getClickType().equals(ClickType.SHIFT_RIGHT)) {
            List<String> messages = MessageUtil.getMessage("message.how-to-update-shop-description-in-market-manager");
            MessageUtil.sendMessageTo(player, messages);
            player.closeInventory();
            // The description listener keeps this manager so it can reopen it on cancel or take
            // getLastGui() from it when rebuilding.
            Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickMarketManagerUpdateDescription(event.getMarketManager(), player, event.getMarketManager().getShopInfo(event.getPageNumber(), event.getSlotNumber())), EasyGuiShop.getInstance());
        } else if (event.getClickType().equals(ClickType.LEFT)) {
            try {
                // Opens the shop manager with this market manager as its parent. The confirmation
                // message is sent only if loading and opening both succeed.
                ShopManagerService shopManagerService = InvocationUtil.getService(new ShopManagerServiceImp());
                List<GoodInfo> goods = shopManagerService.getAllMyGood(shop);
                new ShopManagerImp(shop, goods, event.getMarketManager()).send(player);
                List<String> messages = MessageUtil.getMessage("message.success-open-shop-manager-in-market-manager");
                MessageUtil.sendMessageTo(player, messages);
            } catch (SQLException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.sql-exception");
                MessageUtil.sendMessageTo(player, messages);
            } catch (EasyGuiShopException e) {
                MessageUtil.sendMessageTo(player, e.getMessages());
                try {
                    MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
                    List<ShopInfo> shopInfos = marketManagerService.getAllMyShop(player);
                    new MarketManagerImp(player, shopInfos, event.getMarketManager().getLastGui()).send(player);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (InvalidConfigurationException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(player, messages);
            }
        } else if (event.getClickType().equals(ClickType.RIGHT)) {
            try {
                // Delegates to the market manager with the clicked page and slot; only a
                // deserialisation failure needs handling here.
                event.getMarketManager().change(event.getPageNumber(), event.getSlotNumber());
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(player, messages);
            }
        } else if (event.getClickType().equals(ClickType.MIDDLE)) {
            try {
                MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
                // The description is reset first and the list reloaded afterwards, so the reopened
                // GUI already shows the reset value.
                marketManagerService.resetShopDescription(shop.getShopUuid());
                new MarketManagerImp(player, marketManagerService.getAllMyShop(player), event.getMarketManager().getLastGui()).send(player);
                List<String> messages = MessageUtil.getMessage("message.success-reset-shop-description-in-market-manager");
                MessageUtil.sendMessageTo(player, messages);
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(player, messages);
            } catch (SQLException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.sql-exception");
                MessageUtil.sendMessageTo(player, messages);
            } catch (EasyGuiShopException e) {
                // As with a left click, a refusal shows the service's messages and then reopens a
                // freshly loaded list.
                MessageUtil.sendMessageTo(player, e.getMessages());
                try {
                    MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
                    List<ShopInfo> shopInfos = marketManagerService.getAllMyShop(player);
                    new MarketManagerImp(player, shopInfos, event.getMarketManager().getLastGui()).send(player);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (InvalidConfigurationException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }
            }
        }
    }

    @EventHandler
    public void clickSearch(PlayerClickMarketManagerEvent event) {
        // Slot 47 starts a search typed in chat, using the same close-then-register order as the
        // edit actions.
        if (event.getSlotNumber() != 47)
            return;
        Player player = event.getPlayer();
        MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-shop-in-market-manager"));
        player.closeInventory();
        Bukkit.getPluginManager().registerEvents(new ChatAndGuiWhenClickMarketManagerSearch(event.getMarketManager(), player), EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickRefresh(PlayerClickMarketManagerEvent event) {
        // Slot 52 rebuilds the list from the database instead of reusing the current page data, so
        // changes made elsewhere appear. getLastGui() is passed on so back still leads to the same
        // screen.
        if (event.getSlotNumber() != 52)
            return;
        Player player = event.getPlayer();
        try {
            MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
            List<ShopInfo> shopInfos = marketManagerService.getAllMyShop(player);
            new MarketManagerImp(player, shopInfos, event.getMarketManager().getLastGui()).send(player);
            MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-refresh-in-market-manager"));
        } catch (SQLException e) {
            e.printStackTrace();
            List<String> messages = MessageUtil.getMessage("message.sql-exception");
            MessageUtil.sendMessageTo(player, messages);
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
            MessageUtil.sendMessageTo(player, messages);
        }
    }

    @EventHandler
    public void clickDelete(PlayerClickMarketManagerEvent event) {
        // Slot 50 passes only the manager and the player to the delete listener; no shop from the
        // grid is attached.
        if (event.getSlotNumber() != 50)
            return;
        Player player = event.getPlayer();
        List<String> messages = MessageUtil.getMessage("message.how-to-delete-shop-in-market-manager");
        MessageUtil.sendMessageTo(player, messages);
        player.closeInventory();
        Bukkit.getPluginManager().registerEvents(new ChatAndGuiWhenClickMarketManagerDelete(event.getMarketManager(), player), EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickCreate(PlayerClickMarketManagerEvent event) {
        // Slot 48 starts shop creation through chat, again closing the inventory before the
        // listener is registered.
        if (event.getSlotNumber() != 48)
            return;
        Player player = event.getPlayer();
        List<String> messages = MessageUtil.getMessage("message.how-to-create-shop-in-market-manager");
        MessageUtil.sendMessageTo(player, messages);
        player.closeInventory();
        Bukkit.getPluginManager().registerEvents(new ChatAndGuiWhenClickMarketManagerCreate(event.getMarketManager(), player), EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickBack(PlayerClickMarketManagerEvent event) {
        // Slot 49 leaves through the market manager's own back method, then confirms in chat.
        if (event.getSlotNumber() != 49)
            return;
        Player player = event.getPlayer();
        event.getMarketManager().back(player);
        List<String> messages = MessageUtil.getMessage("message.success-back-market-in-market-manager");
        MessageUtil.sendMessageTo(player, messages);
    }

    @EventHandler
    public void clickIconManager(PlayerClickMarketManagerEvent event) {
        // Slot 51 opens the icon manager with the player's own icons and this market manager as
        // its parent, so that screen can return here.
        if (event.getSlotNumber() != 51)
            return;
        Player player = event.getPlayer();
        try {
            IconManagerService iconManagerService = InvocationUtil.getService(new IconManagerServiceImp());
            List<IconInfo> iconInfos = iconManagerService.getMyIcon(player);
            new IconManagerImp(iconInfos, event.getMarketManager(), player).send(player);
            List<String> messages = MessageUtil.getMessage("message.success-open-icon-manager-in-market-manager");
            MessageUtil.sendMessageTo(player, messages);
        } catch (SQLException e) {
            e.printStackTrace();
            List<String> messages = MessageUtil.getMessage("message.sql-exception");
            MessageUtil.sendMessageTo(player, messages);
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
            MessageUtil.sendMessageTo(player, messages);
        }
    }
}
