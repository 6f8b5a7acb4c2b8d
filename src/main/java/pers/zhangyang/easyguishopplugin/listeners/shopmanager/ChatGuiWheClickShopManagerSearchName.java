/*
 * Reads a player's next chat line as a name to search for among the goods of the shop held by
 * ShopManager, and shows the matches. onPlayerChat accepts input only from the stored player and
 * cancels the chat. It then handles the cancel word, asks again when the text has a space, or
 * passes it to doSearchAndBack. doSearchAndBack runs after the configured delay on the server
 * thread and opens a new shop view built from the results, falling back to the player's shop list
 * on a service error. The listener unregisters itself after a cancel, a submitted search or the
 * player leaving.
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

class ChatGuiWheClickShopManagerSearchName implements Listener {

    /**
     * Events from any other player are ignored.
     */
    private Player player;
    /**
     * Supplies the shop to search, the screen reopened on cancel, and the previous GUI handed to
     * the results view.
     */
    private ShopManager shopManager;

    public ChatGuiWheClickShopManagerSearchName(Player player, ShopManager shopManager) {
        this.player = player;
        this.shopManager = shopManager;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        // Leaving the server ends the prompt so the listener does not linger.
        unregisterSelf();
    }

    /**
     * Clears both handler lists, since this object handles both events.
     */
    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    /**
     * Cancel path: reopens the current view unchanged after the configured interval in ticks.
     */
    private void backToShowAllMyGood() {
        new BukkitRunnable() {
            @Override
            public void run() {
                shopManager.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    /**
     * Scheduled with runTaskLater because chat events may arrive off the main thread; the delay is
     * the configured interval in ticks.
     */
    private void doSearchAndBack(String name) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    ShopManagerService shopManagerService = InvocationUtil.getService(new ShopManagerServiceImp());
                    List<GoodInfo> goods = shopManagerService.searchAllMyGood(shopManager.getShopInfo(), name);
                    // Results go into a new ShopManagerImp, leaving shopManager itself as it was.
                    new ShopManagerImp(shopManager.getShopInfo(), goods, shopManager.getLastGui()).send(player);
                    // The success message is sent only after the results view has opened.
                    List<String> messages = MessageUtil.getMessage("message.success-search-good-in-shop-manager");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (SQLException e) {
                    e.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (EasyGuiShopException e) {
                    MessageUtil.sendMessageTo(player, e.getMessages());
                    try {
                        MarketManagerService showAllMyShopService = InvocationUtil.getService(new MarketManagerServiceImp());
                        List<ShopInfo> shopInfos = showAllMyShopService.getAllMyShop(player);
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
        // Cancelled before any check, so even refused input stays out of public chat.
        event.setCancelled(true);
        // The cancel word matches regardless of letter case.
        if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
            List<String> messages = MessageUtil.getMessage("message.success-cancel-search-good-in-shop-manager");
            MessageUtil.sendMessageTo(player, messages);
            backToShowAllMyGood();
            unregisterSelf();
            return;
        }
        String message = event.getMessage();
        // Text with a space is refused with usage help; the listener stays registered and the next
        // line is read again.
        if (message.contains(" ")) {
            List<String> messages = MessageUtil.getMessage("message.how-to-search-good-in-shop-manager");
            MessageUtil.sendMessageTo(player, messages);
            return;
        }
        // The search runs later, and unregistering now stops further chat lines being taken as
        // search input.
        doSearchAndBack(message);
        unregisterSelf();
    }

}
