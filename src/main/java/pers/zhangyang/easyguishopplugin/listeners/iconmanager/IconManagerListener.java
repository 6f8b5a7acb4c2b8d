/*
 * Sends clicks in the icon manager GUI to actions by slot number. Bukkit calls every @EventHandler
 * here for each PlayerClickIconManagerEvent, so each method checks the slot itself and returns
 * when the slot is not its own. Slots 53 and 45 page through the icons, slots 0 to 44 pick an
 * icon, and 47, 51 and 52 search, reset and refresh, while 49 goes back. Icon, search and reset
 * clicks close the inventory, send a prompt and register a per-player chat listener that does the
 * rest. Refresh and back act at once.
 */
package pers.zhangyang.easyguishopplugin.listeners.iconmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.events.PlayerClickIconManagerEvent;
import pers.zhangyang.easyguishopapi.gui.IconManager;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopapi.service.IconManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.IconManagerImp;
import pers.zhangyang.easyguishopplugin.service.IconManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class IconManagerListener implements Listener
{
    @EventHandler
    public void onClickChange(PlayerClickIconManagerEvent event)
    {
        Player player = event.getPlayer();
        // Slot 53 turns to the next page and slot 45 to the previous; any other slot falls through
        // and is left to the other handlers.
        if (event.getSlotNumber() == 53)
        {
            event.getIconManager().next(player);
            return;
        }
        if (event.getSlotNumber() == 45)
        {
            event.getIconManager().previous(player);
            return;
        }
    }

    @EventHandler
    public void clickIcon(PlayerClickIconManagerEvent event)
    {
        // Covers only the 45 slots from 0 to 44; the navigation and button slots above 44 are
        // handled elsewhere.
        if (event.getSlotNumber() < 0 || event.getSlotNumber()>44) return;
        Player player = event.getPlayer();
        IconManager iconManager = event.getIconManager();
        int pageNumber = event.getPageNumber();
        int slotNumber = event.getSlotNumber();
        // The icon is resolved from the page and slot now, while the manager still shows this
        // page, and is stored in the chat listener for later use.
        IconInfo iconInfo = iconManager.getIconInfo(pageNumber, slotNumber);
        MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.how-to-choose-icon-in-icon-manager"));
        // The inventory is closed before the chat listener is registered so the player can type
        // the shop name.
        player.closeInventory();
        Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickIconManagerIcon(iconManager,player,iconInfo), EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickSearch(PlayerClickIconManagerEvent event)
    {
        // Slot 47 starts a search; the search listener takes the manager so it can restore it or
        // reuse its last GUI.
        if (event.getSlotNumber() != 47)return;
        Player player = event.getPlayer();
        IconManager iconManager = event.getIconManager();
        MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.how-to-search-icon-in-icon-manager"));
        player.closeInventory();
        Bukkit.getPluginManager().registerEvents(new ChatGuiWheClickIconManagerSearchName(iconManager,player),EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickReset(PlayerClickIconManagerEvent event)
    {
        // Slot 51 starts a reset; the actual work happens when the player types a shop name into
        // chat.
        if (event.getSlotNumber() != 51) return;
        Player player = event.getPlayer();
        IconManager iconManager = event.getIconManager();
        MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.how-to-reset-icon-in-icon-manager"));
        player.closeInventory();
        Bukkit.getPluginManager().registerEvents(new ChatAndGuiWhenClickIconManagerReset(iconManager,player),EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickRefresh(PlayerClickIconManagerEvent event)
    {
        if (event.getSlotNumber() != 52) return;
        Player player = event.getPlayer();
        IconManager iconManager = event.getIconManager();
        // Read before the rebuild so the refreshed view keeps the same back target as the current
        // one.
        MyGui lastGui = iconManager.getLastGui();
        try
        {
            IconManagerService iconManagerService = InvocationUtil.getService(new IconManagerServiceImp());
            // Unlike the chat flows, this runs directly in the handler: it queries getMyIcon and
            // sends a new manager right away.
            new IconManagerImp(iconManagerService.getMyIcon(player), lastGui, player).send(player);
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-refresh-in-icon-manager"));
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

    @EventHandler
    public void clickBack(PlayerClickIconManagerEvent event)
    {
        // Slot 49 goes back to the previous GUI through the manager and then confirms with the
        // back-to-market message.
        if (event.getSlotNumber() != 49) return;
        Player player = event.getPlayer();
        event.getIconManager().back(player);
        List<String> messages = MessageUtil.getMessage("message.success-back-market-in-icon-manager");
        MessageUtil.sendMessageTo(player,messages);
    }
}
