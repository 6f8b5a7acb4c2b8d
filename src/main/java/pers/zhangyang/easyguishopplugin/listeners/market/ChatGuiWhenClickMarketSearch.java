/*
 * Turns the next chat line of one player into a market search after the search button has closed
 * the market. An instance is registered for each click and watches chat and quit events for that
 * one player only. A cancel word reopens the old market, and a line with a space only prompts
 * again and keeps listening. Any other line runs the search and detaches the listener. Both ways
 * back to a GUI run on a delayed scheduler task, because the chat event arrives off the main
 * thread.
 */
package pers.zhangyang.easyguishopplugin.listeners.market;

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
import pers.zhangyang.easyguishopapi.gui.Market;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketImp;
import pers.zhangyang.easyguishopplugin.service.MarketServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

class ChatGuiWhenClickMarketSearch implements Listener{
	
	/**
	 * The only player whose chat and quit events are handled; events from anyone else return at
	 * once.
	 */
	private Player player;
	
	/**
	 * The market that was open when search was clicked; it is shown again only when the player
	 * cancels.
	 */
	private Market market;
	
	public ChatGuiWhenClickMarketSearch(Market market, Player player) {
		this.player = player;
		this.market = market;
	}

	private void backToShowAllShop() {
		
		// The chat handler runs asynchronously, so the GUI is sent from a task on the main thread
		// after getInterval ticks.
		new BukkitRunnable() {
			@Override
			public void run() {
				// 重新显示gui
				market.send(player);	
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
	
	/**
	 * Searches by name on a later main-thread task and opens a fresh market of the results, not
	 * the one that was open.
	 */
	private void doSearchAndBack(String name) {
		new BukkitRunnable() {
			
			@Override
			public void run() {
				MarketService marketService;
				
				try {
					
					marketService = InvocationUtil.getService(new MarketServiceImp());
					List<ShopInfo> shopInfos = marketService.searchAllShop(name);
					new MarketImp(shopInfos).send(player);
					
					MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-search-shop-in-market"));
					
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
					
				} catch(InvalidConfigurationException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
	
	/**
	 * Removes this instance from both handler lists. If either registration were left, a stale
	 * listener would keep reacting for a player who has finished or left.
	 */
	private void unregisterSelf() {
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
		
		// Cancelling keeps the typed text, the cancel word included, out of public chat.
		event.setCancelled(true);

		String message = event.getMessage();
		
		// The match ignores case: with a cancel word of "cancel", typing "CANCEL" also cancels.
		if (message.equalsIgnoreCase(EasyGuiShop.getCancel())) {
			MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-cancel-search-shop-in-market"));
			backToShowAllShop();
			unregisterSelf();
			return;
		}
		
		// Only a space character is checked here. The listener stays registered, so the player can
		// type again.
		if (message.contains(" ")) {
			MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-shop-in-market"));
			return;
		}
		
		// The search is only scheduled here, so unregistering right after does not cut it short.
		doSearchAndBack(message);
		unregisterSelf();
	}
}
