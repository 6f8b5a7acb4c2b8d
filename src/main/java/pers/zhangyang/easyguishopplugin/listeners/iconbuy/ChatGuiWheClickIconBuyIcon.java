/*
 * Runs a one-shot chat prompt that confirms or cancels the purchase of one icon chosen in the
 * icon-buy GUI. The player, icon and GUI are fixed at construction. onPlayerChat handles only that
 * player's messages and either cancels, repeats the instructions, or hands off to buyIcon. buyIcon
 * makes the purchase on the server thread and then reopens the GUI through backToIconBuy. The
 * listener removes itself after a cancel, after a confirmed purchase, or when the player leaves.
 */
package pers.zhangyang.easyguishopplugin.listeners.iconbuy;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.IconBuy;
import pers.zhangyang.easyguishopapi.service.IconBuyService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.service.IconBuyServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class ChatGuiWheClickIconBuyIcon implements Listener {

    private Player player;
    private IconInfo iconInfo;
    private IconBuy iconBuy;

    public ChatGuiWheClickIconBuyIcon(IconBuy iconBuy, Player player, IconInfo iconInfo) {
        this.player = player;
        this.iconInfo = iconInfo;
        this.iconBuy = iconBuy;
    }

    /**
     * Reopens the saved GUI from the scheduler after the configured delay in ticks, not at once.
     */
    private void backToIconBuy() {
        new BukkitRunnable() {
            @Override
            public void run() {
                iconBuy.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }

    private void buyIcon(Player player, IconInfo iconInfo) {


        // The chat event can arrive off the main thread, so the service call and the GUI work are
        // scheduled onto the server thread with runTask.
        new BukkitRunnable() {
            @Override
            public void run() {
                try {


                    IconBuyService iconBuyService = InvocationUtil.getService(new IconBuyServiceImp());
                    iconBuyService.buyIcon(player, iconInfo);

                    MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-buy-icon-in-icon-buy"));

                    backToIconBuy();


                } catch (SQLException e) {
                    e.printStackTrace();
                    // On a database error the player only gets the error message and is not sent
                    // back to the GUI. The EasyGuiShopException path below shows the service's own
                    // messages and reopens the GUI.
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (EasyGuiShopException e) {
                    MessageUtil.sendMessageTo(player, e.getMessages());
                    backToIconBuy();
                }
            }
        }.runTask(EasyGuiShop.getInstance());


    }

    private void unregisterSelf() {
        // Both handler lists must be cleared because registerEvents added this instance to each
        // one; removing only one would leave the other still firing.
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

        // Cancelled so the player's answer is not broadcast as ordinary chat.
        event.setCancelled(true);

        String message = event.getMessage();

        // The cancel word matches regardless of case, while the confirm word checked below must
        // match exactly.
        if (message.equalsIgnoreCase(EasyGuiShop.getCancel())) {
            MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-cancel-buy-icon-in-icon-buy"));
            backToIconBuy();
            unregisterSelf();
            return;
        }

        // Input containing a space repeats the instructions and keeps the listener registered, so
        // the player can answer again.
        if (message.contains(" ")) {
            List<String> howToBuyIconInIconBuy = MessageUtil.getMessage("message.how-to-buy-icon-in-icon-buy");
            MessageUtil.sendMessageTo(player, howToBuyIconInIconBuy);
            return;
        }

        if (!message.equals(EasyGuiShop.getNameOfConfirm())) {
            List<String> howToBuyIconInIconBuy = MessageUtil.getMessage("message.how-to-buy-icon-in-icon-buy");
            MessageUtil.sendMessageTo(player, howToBuyIconInIconBuy);
            return;
        }

        // The listener is removed right after the purchase is scheduled, so a second message
        // cannot start a second purchase.
        buyIcon(player, iconInfo);

        unregisterSelf();

    }
}
