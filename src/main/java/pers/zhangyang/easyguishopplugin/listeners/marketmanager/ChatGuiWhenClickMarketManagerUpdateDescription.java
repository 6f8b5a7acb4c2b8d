/*
 * Collects a new shop description from one player's next chat line after they choose to edit it in
 * the market manager. An instance is registered for each edit and ignores chat and quit events
 * from every other player. It unregisters itself after the first chat line it handles, on cancel,
 * or when the player leaves. The database update runs on the server thread through a scheduled
 * task. After it, a reloaded market manager is reopened a configured number of ticks later.
 */
package pers.zhangyang.easyguishopplugin.listeners.marketmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.MarketManager;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

class ChatGuiWhenClickMarketManagerUpdateDescription implements Listener {

    /**
     * Only events from this player are acted on; chat and quit events from anyone else pass
     * through untouched.
     */
    private Player player;
    /**
     * Reopened unchanged on cancel; after an update its getLastGui() becomes the parent of the
     * rebuilt list, so back navigation still leads to the same screen.
     */
    private MarketManager marketManager;
    /**
     * Supplies the UUID of the shop whose description is replaced.
     */
    private ShopInfo shopInfo;

    public ChatGuiWhenClickMarketManagerUpdateDescription(MarketManager marketManager, Player player, ShopInfo shopInfo) {
        this.player = player;
        this.marketManager = marketManager;
        this.shopInfo = shopInfo;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if(!event.getPlayer().equals(player))
            return;
        // Without this the listener would stay registered after the player leaves, still waiting
        // for chat from a player who is gone.
        unregisterSelf();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if(!event.getPlayer().equals(player))
            return;
        // Cancelling keeps the typed description, or the cancel word, out of public chat.
        event.setCancelled(true);

        // Matching ignores case, so any capitalisation of the configured cancel word aborts the
        // edit, and nothing is written.
        if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
            List<String> messages = MessageUtil.getMessage("message.success-cancel-update-shop-description-in-market-manager");
            MessageUtil.sendMessageTo(player, messages);
            // The original market manager is reopened as it was, since no data changed.
            backToShowAllMyShop();
            unregisterSelf();
            return;
        } else {
            // The whole raw message becomes the description, with no trimming or length check
            // here.
            String shopDescription = event.getMessage();
            update(player, shopInfo, shopDescription);
            // Unregistering once the update is scheduled means a later chat line is not read as
            // another description.
            unregisterSelf();
        }
    }

    private void update(Player player, ShopInfo shopInfo, String shopDescription) {
        // The chat event can arrive off the main thread, so the service call and GUI work are
        // handed to the server thread with runTask, which runs them on a later tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
                    marketManagerService.updateShopDescription(shopInfo.getShopUuid(), shopDescription);
                    List<String> messages = MessageUtil.getMessage("message.success-update-shop-description-in-market-manager");
                    MessageUtil.sendMessageTo(player, messages);
                    backToShowAllMyShopRefresh();
                    unregisterSelf();
                } catch (SQLException e) {
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                    e.printStackTrace();
                    unregisterSelf();
                } catch (EasyGuiShopException e) {
                    MessageUtil.sendMessageTo(player, e.getMessages());
                    backToShowAllMyShopRefresh();
                    unregisterSelf();
                }
            }
        }.runTask(EasyGuiShop.getInstance());
    }

    private void unregisterSelf() {
        // Both handler lists are cleared because registerEvents added this instance to each of
        // them.
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    private void backToShowAllMyShopRefresh() {
        // Loads the player's shops fresh from the service so the new description shows, then opens
        // a new market manager after EasyGuiShop.getInterval() ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
                    List<ShopInfo> shopInfos = marketManagerService.getAllMyShop(player);
                    new MarketManagerImp(player, shopInfos, marketManager.getLastGui()).send(player);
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
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    private void backToShowAllMyShop() {
        // Reopens the existing market manager after the same tick delay, without reloading any
        // data.
        new BukkitRunnable() {
            @Override
            public void run() {
                marketManager.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }
}
