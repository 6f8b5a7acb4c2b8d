/*
 * Waits for one player's next chat message after they chose to search a shop by name, and turns
 * that message into a goods search. onPlayerChat swallows that player's messages. The cancel word
 * reopens the unchanged shop GUI, a message with a space re-sends the instructions and keeps
 * waiting, and any other text is searched. The GUI work is scheduled as a Bukkit task after the
 * configured interval rather than done inside the chat handler. Both handlers end by unregistering
 * the listener from the chat and quit handler lists, so it serves one answer or one quit.
 */
package pers.zhangyang.easyguishopplugin.listeners.shop;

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
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.Shop;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketImp;
import pers.zhangyang.easyguishopplugin.gui.ShopImp;
import pers.zhangyang.easyguishopplugin.service.MarketServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * One instance serves one player and one open shop; events from other players fall through at the
 * first check of each handler.
 */
class ChaGuiWhenClickShopSearchName implements Listener {
    private Player player;
    /**
     * The shop GUI the player came from; its shop info and last GUI are reused to build the result
     * screen.
     */
    private Shop shop;

    public ChaGuiWhenClickShopSearchName(
            Player player, Shop shop) {
        this.player = player;
        this.shop = shop;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Quitting mid-prompt drops the listener, so it does not stay in the handler lists for a
        // player who is gone.
        if (!event.getPlayer().equals(this.player)) {
            return;
        }
        unregisterSelf();
    }

    private void backToShowAllGood() {
        // Resends the existing shop object, so the player sees the same list as before the search
        // rather than a reloaded one.
        new BukkitRunnable() {
            @Override
            public void run() {
                shop.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    /**
     * The name is captured by the task; the listener has already been unregistered by the time the
     * task runs.
     */
    private void doSearchAndBack(String name) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    ShopService shopService = InvocationUtil.getService(new ShopServiceImp());
                    List<GoodInfo> goodInfos = shopService.searchAllGood(shop.getShopInfo(), name);
                    // The new shop GUI shows only the matching goods and keeps the previous last
                    // GUI, so back navigation is unchanged.
                    new ShopImp(shop.getShopInfo(), goodInfos, shop.getLastGui()).send(player);

                    List<String> messages = MessageUtil.getMessage("message.success-search-good-in-shop");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (SQLException e) {
                    e.printStackTrace();

                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (EasyGuiShopException e) {
                    // When the service refuses the search, the player gets its messages and is
                    // then sent to the market list of all shops instead of the shop.
                    MessageUtil.sendMessageTo(player, e.getMessages());

                    try {
                        MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
                        new MarketImp(marketService.getAllShop()).send(player);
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
        if (!event.getPlayer().equals(this.player)) {
            return;
        }
        // Cancelling keeps the answer out of public chat, even when it is the cancel word or is
        // invalid.
        event.setCancelled(true);

        // The cancel word is compared ignoring case, so any casing of it cancels.
        if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
            List<String> messages = MessageUtil.getMessage("message.success-cancel-search-good-in-shop");
            MessageUtil.sendMessageTo(this.player, messages);

            backToShowAllGood();
            unregisterSelf();
            return;
        }

        String message = event.getMessage();
        // Names with a space are refused; the listener stays registered, so the player's next
        // message is tried again.
        if (message.contains(" ")) {
            List<String> messages = MessageUtil.getMessage("message.how-to-search-good-in-shop");
            MessageUtil.sendMessageTo(this.player, messages);

            return;
        }
        doSearchAndBack(message);
        unregisterSelf();
    }

    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }
}
