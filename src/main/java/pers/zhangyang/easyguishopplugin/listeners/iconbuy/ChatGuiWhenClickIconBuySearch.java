/*
 * Runs a one-shot chat prompt that reads a search term for the icon-buy GUI. After construction
 * with the player and the current GUI, onPlayerChat takes that player's next message. A cancel
 * word reopens the old GUI, input with a space repeats the instructions, and any other text goes
 * to searchAndBack. searchAndBack queries the service on the server thread and opens a new GUI
 * holding the results, keeping the old GUI's previous screen as its back target. The listener
 * unregisters itself after a cancel, after a search, or when the player quits.
 */
package pers.zhangyang.easyguishopplugin.listeners.iconbuy;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.gui.IconBuy;
import pers.zhangyang.easyguishopapi.service.IconBuyService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.IconBuyImp;
import pers.zhangyang.easyguishopplugin.service.IconBuyServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class ChatGuiWhenClickIconBuySearch implements Listener {

    private Player player;
    private IconBuy iconBuy;

    public ChatGuiWhenClickIconBuySearch(IconBuy iconBuy, Player player) {
        this.player = player;
        this.iconBuy = iconBuy;
    }

    /**
     * Waits the configured number of ticks, then reopens the unchanged GUI on the main thread.
     */
    private void backToIconBuy() {
        new BukkitRunnable() {
            @Override
            public void run() {
                iconBuy.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    private void searchAndBack(String name) {

        new BukkitRunnable() {
            @Override
            public void run() {
                try {

                    IconBuyService iconBuyService = InvocationUtil.getService(new IconBuyServiceImp());

                    // Passing getLastGui makes the back button of the results GUI lead where the
                    // original GUI's did, not to the GUI shown before the search.
                    new IconBuyImp(iconBuyService.searchIconInfo(name), iconBuy.getLastGui()).send(player);
                    MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-search-icon-in-icon-buy"));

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
        }.runTask(EasyGuiShop.getInstance());
    }


    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // The listener receives every player's chat and quit events, so events from other players
        // must be ignored.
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
        // Cancelled so the search term never reaches public chat.
        event.setCancelled(true);
        String message = event.getMessage();

        if (message.equalsIgnoreCase(EasyGuiShop.getCancel())) {
            MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-cancel-search-icon-in-icon-buy"));
            backToIconBuy();
            unregisterSelf();
            return;
        }

        if (message.contains(" ")) {
            List<String> howToSearch = MessageUtil.getMessage("message.how-to-search-icon-in-icon-buy");
            MessageUtil.sendMessageTo(player, howToSearch);
            return;
        }

        // Any text without a space, including one that matches nothing, is taken as a search term.
        // Unregistering right after means only one search runs per prompt.
        searchAndBack(message);
        unregisterSelf();

    }
}
