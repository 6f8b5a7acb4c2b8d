/*
 * Reads a player's next chat line as a type to search for among the goods of the shop held by
 * ShopManager, then shows the matching goods. onPlayerChat handles only the stored player, cancels
 * the chat, and then handles the cancel word, asks again on text with a space, or hands the type
 * to doSearchAndBack. doSearchAndBack runs after the configured delay on the server thread and
 * opens a new shop view from the results. When the service raises its own error, it shows the
 * player's shop list instead. Cancelling, submitting a type or quitting all unregister the
 * listener.
 */
package pers.zhangyang.easyguishopplugin.listeners.shopmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.ShopManager;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopapi.service.ShopManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.gui.ShopManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

class ChatGuiWhenClickShopManagerSearchType implements Listener {

    /**
     * The one player this prompt belongs to; other players' events return early.
     */
    private Player player;
    /**
     * Gives the shop searched, the view reopened on cancel, and the previous GUI carried into the
     * results view.
     */
    private ShopManager shopManager;

    public ChatGuiWhenClickShopManagerSearchType(Player player, ShopManager shopManager) {
        this.player = player;
        this.shopManager = shopManager;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        // Quitting ends the prompt and removes the listener.
        unregisterSelf();
    }

    /**
     * Cancel path: sends the existing view again after the configured interval, without reloading
     * goods.
     */
    private void backToShowAllGood() {
        new BukkitRunnable() {
            @Override
            public void run() {
                shopManager.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    /**
     * runTaskLater moves the work off the chat event, which may not run on the main thread, and
     * waits the configured interval in ticks.
     */
    private void doSearchAndBack(String type) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    ShopManagerService shopManagerService = InvocationUtil.getService(new ShopManagerServiceImp());
                    List<GoodInfo> goodInfos = shopManagerService.searchAllMyGoodByType(shopManager.getShopInfo(), type);
                    // The results view is a new ShopManagerImp, so shopManager is not changed by
                    // the search.
                    new ShopManagerImp(shopManager.getShopInfo(), goodInfos, shopManager.getLastGui()).send(player);

                    // The success message follows the opened view.
                    List<String> messages = MessageUtil.getMessage("message.success-search-good-by-type-in-shop");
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
                        new MarketManagerImp(player, shopInfos, shopManager).send(player);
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
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());

    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        // Every line from this player is cancelled, including refused ones, so the prompt input
        // never reaches public chat.
        event.setCancelled(true);
        // The cancel word is compared without regard to letter case.
        if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
            List<String> messages = MessageUtil.getMessage("message.success-cancel-search-good-by-type-in-shop-manager");
            MessageUtil.sendMessageTo(player, messages);
            backToShowAllGood();
            unregisterSelf();
            return;
        }
        String message = event.getMessage();
        // A type with a space gets usage help, and the listener keeps waiting for another line.
        if (message.contains(" ")) {
            List<String> messages = MessageUtil.getMessage("message.how-to-search-good-by-type-in-shop-manager");
            MessageUtil.sendMessageTo(player, messages);
            return;
        }
        // The search is only scheduled here, so unregistering right after does not stop it from
        // running.
        doSearchAndBack(message);
        unregisterSelf();
    }

    /**
     * Both handler lists are cleared because this object handles both events.
     */
    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }


}
