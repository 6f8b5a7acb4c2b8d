/*
 * Handles clicks in the icon-buy GUI by routing each PlayerClickIconBuyEvent to several handlers,
 * each of which reacts only to its own slots. The paging slots call the GUI's own navigation, and
 * back and refresh act at once. Clicking an icon or the search button closes the inventory and
 * registers a per-player chat listener that continues the interaction in chat. Those chat
 * listeners reopen a GUI themselves when they finish.
 */
package pers.zhangyang.easyguishopplugin.listeners.iconbuy;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.events.PlayerClickIconBuyEvent;
import pers.zhangyang.easyguishopapi.gui.IconBuy;
import pers.zhangyang.easyguishopapi.service.IconBuyService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.IconBuyImp;
import pers.zhangyang.easyguishopplugin.service.IconBuyServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class IconBuyListener implements Listener {

    @EventHandler
    public void onClickChange(PlayerClickIconBuyEvent event) {
        Player player = event.getPlayer();
        // slot 53 turns to the next page, slot 45 to the previous one
        if (event.getSlotNumber() == 53) {
            event.getIconBuy().next(player);
            return;
        } else if (event.getSlotNumber() == 45) {
            event.getIconBuy().previous(player);
            return;
        }
    }

    @EventHandler
    public void clickIcon(PlayerClickIconBuyEvent event) {
        // Slots 0 to 44 are the icon area. Slot 47, for example, fails the upper bound here and is
        // handled by clickSearch instead.
        if (event.getSlotNumber() < 0 || event.getSlotNumber() > 44) {
            return;
        }

        Player player = event.getPlayer();
        IconBuy iconBuy = event.getIconBuy();
        int pageNumber = event.getPageNumber();
        int slotNumber = event.getSlotNumber();
        // The icon is looked up now and passed to the chat listener, so the later confirmation
        // buys the icon under this click.
        IconInfo iconInfo = iconBuy.getIconInfo(pageNumber, slotNumber);

        List<String> howToBuyIconInIconBuy = MessageUtil.getMessage("message.how-to-buy-icon-in-icon-buy");
        MessageUtil.sendMessageTo(player, howToBuyIconInIconBuy);

        // Closing the inventory lets the player type the confirmation in chat.
        player.closeInventory();

        // A new listener instance is registered for each click and stays until the player
        // confirms, cancels or quits.
        Bukkit.getPluginManager().registerEvents(new ChatGuiWheClickIconBuyIcon(iconBuy,player, iconInfo), EasyGuiShop.getInstance());

    }


    @EventHandler
    public void clickSearch(PlayerClickIconBuyEvent event) {
        if (event.getSlotNumber() != 47) {
            return;
        }

        Player player = event.getPlayer();

        List<String> howToSearchIconInIconBuy = MessageUtil.getMessage("message.how-to-search-icon-in-icon-buy");
        MessageUtil.sendMessageTo(player, howToSearchIconInIconBuy);

        player.closeInventory();

        Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickIconBuySearch(event.getIconBuy(), player), EasyGuiShop.getInstance());
    }

    @EventHandler
    public void clickBack(PlayerClickIconBuyEvent event) {
        if (event.getSlotNumber() != 51) {
            return;
        }
        Player player = event.getPlayer();
        // Returns to the GUI this one was opened from; no service call is needed.
        event.getIconBuy().back(player);
        List<String> messages = MessageUtil.getMessage("message.success-back-market-in-icon-buy");
        MessageUtil.sendMessageTo(player, messages);
    }

    @EventHandler
    public void clickRefresh(PlayerClickIconBuyEvent event) {
        if (event.getSlotNumber() != 52) {
            return;
        }
        Player player = event.getPlayer();


        try {

            IconBuyService iconBuyService = InvocationUtil.getService(new IconBuyServiceImp());
            // Reloads every icon from the service and builds a new GUI instead of updating this
            // one. It reuses getLastGui so that back still leads to the same screen.
            new IconBuyImp(iconBuyService.getAllIconInfo(), event.getIconBuy().getLastGui()).send(player);
            MessageUtil.sendMessageTo(player,MessageUtil.getMessage("message.success-refresh-in-icon-buy"));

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

}
