/*
 * Lets a player reset their icon for a shop by typing the shop name in chat after choosing reset
 * in the icon manager GUI. One instance serves one player and takes over that player's chat lines.
 * Each line either cancels, brings back the usage hint when it contains a space, or schedules the
 * reset on the main server thread. Afterwards the stored icon manager is reopened a configured
 * number of ticks later. The instance unregisters itself once a name or the cancel word is
 * accepted, or when the player quits.
 */
package pers.zhangyang.easyguishopplugin.listeners.iconmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.IconManager;
import pers.zhangyang.easyguishopapi.service.IconManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.service.IconManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class ChatAndGuiWhenClickIconManagerReset implements Listener
{
    /**
     * The only player whose chat and quit events this instance acts on; events from anyone else
     * fail the equality checks and are ignored.
     */
    private Player player;
    /**
     * The GUI that was open when reset was clicked; it is sent again after cancel, success or a
     * service error.
     */
    private IconManager iconManager;

    public ChatAndGuiWhenClickIconManagerReset(IconManager iconManager, Player player)
    {
        this.player = player;
        this.iconManager = iconManager;
    }

    /**
     * Reopening is delayed by EasyGuiShop.getInterval() server ticks through runTaskLater rather
     * than sent at once, and runs as a scheduled task on the main thread.
     */
    private void backToIconManager()
    {
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                iconManager.send(player);
            }

        }.runTaskLater(EasyGuiShop.getInstance(),EasyGuiShop.getInterval());
    }

    /**
     * The service call is pushed onto the main thread with runTask because chat events can arrive
     * asynchronously. On SQLException the player only gets the SQL message and the GUI is not
     * reopened. On EasyGuiShopException the exception's own messages are shown and the GUI is
     * reopened.
     */
    private void resetIcon(Player player,String shopName)
    {
        new BukkitRunnable()
        {

            @Override
            public void run()
            {
                try
                {
                    IconManagerService iconManagerService = InvocationUtil.getService(new IconManagerServiceImp());
                    iconManagerService.resetMyIcon(shopName, player);
                    MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-reset-icon-in-icon-manager"));
                    backToIconManager();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player,messages);
                }
                catch (EasyGuiShopException e)
                {
                    MessageUtil.sendMessageTo(player,e.getMessages());
                    backToIconManager();
                }
            }
        }.runTask(EasyGuiShop.getInstance());
    }

    private void unregisterSelf()
    {
        // Both handler lists must be cleared, otherwise this instance would keep swallowing the
        // player's chat or stay behind after they leave.
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event)
    {
        if (!event.getPlayer().equals(player)) return;
        unregisterSelf();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event)
    {
        if (!event.getPlayer().equals(player)) return;
        // Cancelling keeps the typed shop name out of public chat.
        event.setCancelled(true);
        String message = event.getMessage();
        // The cancel word matches whatever letter case the player uses.
        if (message.equalsIgnoreCase(EasyGuiShop.getCancel()))
        {
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-cancel-reset-icon-in-icon-manager"));
            backToIconManager();
            unregisterSelf();
            return;
        }

        // A line with a space gets the usage hint, and the listener stays registered to wait for
        // another line.
        if (message.contains(" "))
        {
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.how-to-reset-icon-in-icon-manager"));
            return;
        }

        resetIcon(player,message);
        // Unregistering right after scheduling means the player's next chat line is normal, even
        // though the reset task has not run yet.
        unregisterSelf();
    }
}
