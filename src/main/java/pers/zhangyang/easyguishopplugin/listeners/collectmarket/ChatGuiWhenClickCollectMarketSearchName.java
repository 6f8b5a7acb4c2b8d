/*
 * Captures one search term for a single player who clicked search in a collect market, by
 * listening to that player's chat and quit events. The player's chat lines are cancelled, so they
 * never reach public chat. The cancel word reopens the original market, and a line with a space is
 * refused with instructions while the listener stays active. Any other line is searched and the
 * results open as a new market after a scheduled delay. The listener unregisters itself after a
 * cancel, after starting a search, or when the player quits.
 */
package pers.zhangyang.easyguishopplugin.listeners.collectmarket;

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
import pers.zhangyang.easyguishopapi.gui.CollectMarket;
import pers.zhangyang.easyguishopapi.service.CollectMarketService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.CollectMarketImp;
import pers.zhangyang.easyguishopplugin.service.CollectMarketServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

class ChatGuiWhenClickCollectMarketSearchName implements Listener {

    /**
     * Chat and quit events from any other player return early, so one instance only ever acts for
     * this player.
     */
    private Player player;
    /**
     * Reopened on cancel; its last GUI is handed to the results view so "back" from the results
     * leads to the same place as from this market.
     */
    private CollectMarket collectMarket;

    public ChatGuiWhenClickCollectMarketSearchName(CollectMarket collectMarket, Player player) {
        this.player = player;
        this.collectMarket = collectMarket;
    }

    /**
     * runTaskLater runs on the server's main thread after getInterval() ticks, so the inventory
     * opens there rather than on the async chat thread.
     */
    private void backToShowAllShop() {
        new BukkitRunnable() {
            @Override
            public void run() {
                collectMarket.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    /**
     * The service call and the new inventory both run inside the delayed main-thread task; on a
     * SQL or deserialization failure only an error message is sent and no market is reopened.
     */
    private void doSearchAndBack(String name) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    CollectMarketService service = InvocationUtil.getService(new CollectMarketServiceImp());
                    List<ShopInfo> shopInfos = service.searchCollectManager(player, name);
                    new CollectMarketImp(shopInfos, player, collectMarket.getLastGui()).send(player); // 打开搜索结果
                    MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-search-shop-in-collect-market"));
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

    /**
     * Both handler lists must be cleared, otherwise the instance keeps receiving whichever event
     * was left registered.
     */
    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        unregisterSelf();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        // Cancelled before any branch, so the refused and cancel lines are hidden too.
        event.setCancelled(true);
        String message = event.getMessage();
        // Compared without case, so for example "CANCEL" matches a configured "cancel".
        if (message.equalsIgnoreCase(EasyGuiShop.getCancel())) {
            MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-cancel-search-shop-in-collect-market"));
            backToShowAllShop();
            unregisterSelf();
            return;
        }
        // No unregister here, so the player can type another term.
        if (message.contains(" ")) {
            MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-shop-in-collect-market"));
            return;
        }
        // Unregistered at once rather than when the search runs, so chat typed during the delay is
        // broadcast normally.
        doSearchAndBack(message);
        unregisterSelf();
    }
}
