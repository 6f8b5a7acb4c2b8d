/*
 * Takes one chat line from one player after the search button and opens the market manager listing
 * the shops that the service's searchAllMyShop returns for that text. The line is hidden from
 * chat. The cancel word reopens the earlier GUI, text with a space repeats the hint and keeps
 * waiting, and anything else goes to doSearchAndBack. The search runs after the configured delay,
 * and the listener is removed right after it is scheduled or when the player quits.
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
import pers.zhangyang.easyguishopapi.gui.MarketManager;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * @Description 点击了搜索按钮
 * 
 */
class ChatAndGuiWhenClickMarketManagerSearch implements Listener{
	/**
	 * The GUI reopened on cancel; its getLastGui is carried into the search result view.
	 */
	private Player player;
	private MarketManager marketManager;
	
	public ChatAndGuiWhenClickMarketManagerSearch(MarketManager marketManager,Player player) {
		this.marketManager=marketManager;
		this.player=player;
	}
	
	/**
	 * Reopens the stored GUI after getInterval ticks without querying the service.
	 */
	private void backToShowAllMyShop() {
		new BukkitRunnable() {
			@Override
			public void run() {
				marketManager.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
	/**
	 * The service call and new GUI run getInterval ticks later as a scheduled task. The success
	 * message is sent only after the result GUI opens. On SQL or deserialization errors the player
	 * gets a message and no new GUI.
	 */
	private void doSearchAndBack(String name) {
        new BukkitRunnable() {
            @Override
            public void run() {
            	try {
                    MarketManagerService marketManagerService=InvocationUtil.getService(new MarketManagerServiceImp());
                    List<ShopInfo> shopInfos = marketManagerService.searchAllMyShop(player, name);
                    // The search result list fills a new MarketManagerImp in place of the full
                    // list, keeping the current GUI's getLastGui.
                    new MarketManagerImp(player, shopInfos, marketManager.getLastGui()).send(player);
                    MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-search-shop-in-market-manager"));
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
	
	private void unregisterSelf() {
		//un register
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// Quit events from other players are ignored; only this player's quit ends the prompt.
		if(!event.getPlayer().equals(player)) {
			return;
		}
		//unregister
		unregisterSelf();
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if(!event.getPlayer().equals(player)) {
			return;
		}
		//cancel the event
		event.setCancelled(true);
		
		String message = event.getMessage();
		
		// Matched in any letter case; the unfiltered GUI is shown again.
		if(message.equalsIgnoreCase(EasyGuiShop.getCancel())) {
			MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-cancel-search-shop-in-market-manager"));

			//back to the market manager gui
			backToShowAllMyShop();

			//unregister
			unregisterSelf();
			
			return;
		}
		
		// "my shop" gets the usage hint and the listener keeps waiting; "myshop" is searched.
		if(message.contains(" ")) {
			//wrong
			MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-shop-in-market-manager"));
			return;
		}
		
		//search
		doSearchAndBack(message);
		//unregister
		unregisterSelf();
		
	}
	
}
