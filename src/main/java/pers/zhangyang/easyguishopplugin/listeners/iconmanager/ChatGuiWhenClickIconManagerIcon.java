/*
 * Completes the choice of an icon in the icon manager: after an icon slot is clicked, the player
 * types the shop name that should use that icon. One instance holds the player, the clicked
 * IconInfo and the GUI to return to. It intercepts only that player's chat and handles the cancel
 * word and the rule against spaces. A valid name is passed with the stored icon to the service on
 * the main thread. The instance unregisters on quit, cancel or a submitted name.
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

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.IconManager;
import pers.zhangyang.easyguishopapi.service.IconManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.service.IconManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class ChatGuiWhenClickIconManagerIcon implements Listener
{

    private Player player;
    /**
     * Fixed when the icon slot was clicked, so the icon applied is the one picked, whatever the
     * player does in chat afterwards.
     */
    private IconInfo iconInfo;
    private IconManager iconManager;

    public ChatGuiWhenClickIconManagerIcon(IconManager iconManager, Player player,IconInfo iconInfo)
    {
        this.player = player;
        this.iconInfo = iconInfo;
        this.iconManager = iconManager;
    }

    /**
     * Waits EasyGuiShop.getInterval() ticks and then sends the original manager, with the page and
     * contents it had when the icon was clicked.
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
     * chooseIcon runs inside a runTask task so the service and the GUI work happen on the main
     * thread and not on the chat thread. A service EasyGuiShopException shows its messages and
     * reopens the GUI. An SQLException only prints the stack trace and sends the SQL message.
     */
    private void useIcon(Player player,String shopName)
    {
        new BukkitRunnable()
        {

            @Override
            public void run()
            {
                try
                {
                    IconManagerService iconManagerService = InvocationUtil.getService(new IconManagerServiceImp());
                    iconManagerService.chooseIcon(player, iconInfo, shopName);
                    MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-choose-icon-in-icon-manager"));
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
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        // Quit is removed along with chat, so no handler stays behind for this player.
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
        // Cancelled first so that even the cancel word and rejected names never reach other
        // players.
        event.setCancelled(true);
        String message = event.getMessage();
        if (message.equalsIgnoreCase(EasyGuiShop.getCancel()))
        {
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-cancel-choose-icon-in-icon-manager"));
            backToIconManager();
            unregisterSelf();
            return;
        }

        // A line with a space gets the choose-icon hint again without choosing, and the listener
        // stays active.
        if (message.contains(" "))
        {
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.how-to-choose-icon-in-icon-manager"));
            return;
        }

        // The typed line is used whole as the shop name; only the space rule has been checked
        // before it is passed on.
        useIcon(player,message);
        unregisterSelf();
    }
}
