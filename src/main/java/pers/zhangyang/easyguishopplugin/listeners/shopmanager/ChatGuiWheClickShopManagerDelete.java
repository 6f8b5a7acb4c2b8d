/*
 * Turns a player's next chat line into the name of a good to delete from the shop held by the
 * given ShopManager, then shows that shop's goods again. onPlayerChat acts only on the stored
 * player and cancels the chat so it is not broadcast. It then handles the cancel word, asks again
 * when the text has a space, or passes the name to delete. delete calls the service on the server
 * thread, and backToShowAllMyGoodRefresh rebuilds the goods view after the configured delay,
 * falling back to the player's shop list when that fails. The listener removes itself after a
 * cancel, a submitted name or the player quitting.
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

class ChatGuiWheClickShopManagerDelete implements Listener {

    /**
     * The only player whose chat and quit events this listener acts on; events from anyone else
     * return early.
     */
    private Player player;
    /**
     * Supplies the shop being edited and the screen reopened on cancel; its shop info and previous
     * GUI are reused when the goods view is rebuilt.
     */
    private ShopManager shopManager;

    public ChatGuiWheClickShopManagerDelete(Player player, ShopManager shopManager) {
        this.player = player;
        this.shopManager = shopManager;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        // Quitting ends the prompt, so the listener is not left waiting for a player who has gone.
        unregisterSelf();
    }

    /**
     * Both handler lists are cleared because this object handles both events; leaving either would
     * keep it receiving that event.
     */
    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!event.getPlayer().equals(player)) {
            return;
        }
        // Cancelled even when the input is refused, so none of this player's lines reach public
        // chat while the prompt is open.
        event.setCancelled(true);
        // The cancel word matches in any letter case.
        if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
            List<String> messages = MessageUtil.getMessage("message.success-cancel-delete-good-in-shop-manager");
            MessageUtil.sendMessageTo(player, messages);
            backToShowAllMyGood();
            unregisterSelf();
            return;
        }
        String goodName = event.getMessage();
        // A name with a space is refused with usage help, and the listener stays registered so the
        // player can type again.
        if (goodName.contains(" ")) {
            List<String> messages = MessageUtil.getMessage("message.how-to-delete-good-in-shop-manager");
            MessageUtil.sendMessageTo(player, messages);
            return;
        }
        // The shop info is read now, but the deletion itself runs later on the server thread.
        delete(player, goodName, shopManager.getShopInfo());
        unregisterSelf();
    }

    /**
     * AsyncPlayerChatEvent may fire off the main server thread, so runTask moves the database call
     * and GUI opening onto it, starting on the next tick.
     */
    private void delete(Player player, String goodName, ShopInfo shop) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    ShopManagerService shopManagerService = InvocationUtil.getService(new ShopManagerServiceImp());
                    shopManagerService.deleteGood(goodName, shop.getShopUuid(), shop);
                    List<String> messages = MessageUtil.getMessage("message.success-delete-good-in-shop-manager");
                    MessageUtil.sendMessageTo(player, messages);
                    // Reloads goods from the service instead of reopening shopManager, so the
                    // deleted good no longer appears.
                    backToShowAllMyGoodRefresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (EasyGuiShopException e) {
                    MessageUtil.sendMessageTo(player, e.getMessages());
                    backToShowAllMyGoodRefresh();
                }
            }
        }.runTask(EasyGuiShop.getInstance());
    }

    /**
     * Runs after the configured interval in ticks and builds a new view from fresh goods, keeping
     * shopManager's previous GUI for back navigation.
     */
    private void backToShowAllMyGoodRefresh() {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    ShopManagerService showAllMyGoodService = InvocationUtil.getService(new ShopManagerServiceImp());
                    List<GoodInfo> goods = showAllMyGoodService.getAllMyGood(shopManager.getShopInfo());
                    new ShopManagerImp(shopManager.getShopInfo(), goods, shopManager.getLastGui()).send(player);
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

    /**
     * Cancel path: reopens the existing ShopManager unchanged after the interval, with no reload
     * from the service.
     */
    private void backToShowAllMyGood() {
        new BukkitRunnable() {
            @Override
            public void run() {
                shopManager.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

}
