/*
 * Waits for one chat line from a single player after they press the delete button, and asks the
 * service to delete the shop with that name. Lines from this player are hidden from chat. The
 * cancel word reopens the earlier GUI, a name with a space repeats the usage hint and keeps
 * waiting, and any other text goes to delete. The deletion runs on the main thread, then a
 * reloaded shop list opens after the configured delay; this also happens when the service refuses
 * with an EasyGuiShopException. The listener is removed after the first usable line or when the
 * player quits.
 */
package pers.zhangyang.easyguishopplugin.listeners.marketmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.MarketManager;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * @Description 点击了删除店铺按钮
 * 
 */
class ChatAndGuiWhenClickMarketManagerDelete implements Listener{
	/**
	 * The only player whose chat lines this instance handles.
	 */
	private Player player;
	/**
	 * The GUI shown again on cancel; its getLastGui is reused when the refreshed list is built.
	 */
	private MarketManager marketManager;
	
	public ChatAndGuiWhenClickMarketManagerDelete(MarketManager marketManager,Player player) {
		this.player=player;
		this.marketManager=marketManager;
	}
	
	/**
	 * Removing the listener on quit stops an unanswered prompt from outliving the player's
	 * session.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		//need check
		if(!event.getPlayer().equals(player)) {
			return;
		}
		unregisterSelf();
	}
	
	private void unregisterSelf() {
		//unregister
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		//need check
		if(!event.getPlayer().equals(player)) {
			return;
		}
		//setCancelled
		event.setCancelled(true);

		// Cancel matches in any letter case and deletes nothing.
		if(event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			//message
			List<String> messages = MessageUtil.getMessage("message.success-cancel-delete-shop-in-market-manager");
			MessageUtil.sendMessageTo(player, messages);
			//to back
			backToShowAllMyShop();

			//unregister
			unregisterSelf();
			return;
		}

		String shopName = event.getMessage();
		//check
		if(shopName.contains(" ")) {
			List<String> messages = MessageUtil.getMessage("message.how-to-delete-shop-in-market-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		//delete
		delete(player,shopName);

		//unregister
		unregisterSelf();

	}

	//send message and return to AllShopGui
	private void delete(Player player, String shopName) {
		// The task itself does not touch registration, because onPlayerChat already removes the
		// listener right after scheduling it.
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					MarketManagerService marketManagerService=InvocationUtil.getService(new MarketManagerServiceImp());
					// Only the typed name and the player are passed, so finding the shop is left
					// to the service. Any refusal it throws as EasyGuiShopException is shown to
					// the player with its own lines, followed by the refreshed list.
					marketManagerService.deleteShop(shopName,player);

					List<String> messages = MessageUtil.getMessage("message.success-delete-shop-in-market-manager");
					MessageUtil.sendMessageTo(player, messages);

					//back to Gui
					backToShowAllMyShopRefresh();

				} catch (SQLException e) {
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
					e.printStackTrace();

				}catch (EasyGuiShopException e) {
					MessageUtil.sendMessageTo(player, e.getMessages());

					//back to Gui
					backToShowAllMyShopRefresh();
				}
			}
		}.runTask(EasyGuiShop.getInstance());
	}
	//refresh info
	private void backToShowAllMyShopRefresh() {
		// Loads the player's shops again after getInterval ticks so the deleted one is gone from
		// the new MarketManagerImp.
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					MarketManagerService marketManagerService=InvocationUtil.getService(new MarketManagerServiceImp());
					List<ShopInfo> shopInfos = marketManagerService.getAllMyShop(player);
					new MarketManagerImp(player,shopInfos, marketManager.getLastGui()).send(player);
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
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
	
	private void backToShowAllMyShop() {
		// Reuses the existing GUI object as is, since a cancel made no change.
		new BukkitRunnable() {
			@Override
			public void run() {
				marketManager.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}

}
