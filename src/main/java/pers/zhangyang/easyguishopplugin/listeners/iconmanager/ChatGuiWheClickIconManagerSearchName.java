/*
 * Handles the chat step of an icon search in the icon manager GUI. One instance is registered for
 * one player and captures that player's chat. Each chat line either cancels back to the old GUI
 * or, if it has no spaces, is taken as a search term. A search opens a fresh icon manager that
 * holds the results and keeps the old manager's previous GUI for the back button. Whenever the
 * player quits, cancels or submits a term, the instance removes itself from both event lists.
 */
package pers.zhangyang.easyguishopplugin.listeners.iconmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.gui.IconManager;
import pers.zhangyang.easyguishopapi.service.IconManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.IconManagerImp;
import pers.zhangyang.easyguishopplugin.service.IconManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class ChatGuiWheClickIconManagerSearchName implements Listener
{
    private Player player;
    /**
     * Source of the GUI to reopen on cancel, and of getLastGui() for the new results view, so back
     * navigation still leads where it did before the search.
     */
    private IconManager iconManager;

    public ChatGuiWheClickIconManagerSearchName(IconManager iconManager, Player player)
    {
        this.player = player;
        this.iconManager = iconManager;
    }

    /**
     * The delay is EasyGuiShop.getInterval() ticks, handled by the Bukkit scheduler on the main
     * thread.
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
     * Runs on the main thread via runTask because the triggering chat event may be asynchronous.
     * On success it sends a new IconManagerImp built from searchMyIcon results instead of
     * reopening the old manager, and then reports success.
     */
    private void searchAndBack(String name)
    {
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                try
                {
                    IconManagerService iconManagerService = InvocationUtil.getService(new IconManagerServiceImp());
                    new IconManagerImp(iconManagerService.searchMyIcon(player, name), iconManager.getLastGui(), player).send(player);
                    MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-search-icon-in-icon-manager"));
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player,messages);
                }
                catch (InvalidConfigurationException e)
                {
                    e.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player,messages);
                }
            }
        }.runTask(EasyGuiShop.getInstance());
    }

    private void unregisterSelf()
    {
        // Clearing both lists ends the capture, so the player's later chat is handled normally
        // again.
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
        // The search term is never shown in public chat because the event is cancelled before
        // anything else happens.
        event.setCancelled(true);
        String message = event.getMessage();
        if (message.equalsIgnoreCase(EasyGuiShop.getCancel()))
        {
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-cancel-search-icon-in-icon-manager"));
            backToIconManager();
            unregisterSelf();
            return;
        }
        // A term with a space gets the usage hint, and the instance stays registered for the next
        // attempt.
        if (message.contains(" "))
        {
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.how-to-search-icon-in-icon-manager"));
            return;
        }
        // The search is scheduled before unregistering, and the task runs later, after this
        // handler has already returned.
        searchAndBack(message);
        unregisterSelf();
    }
}
