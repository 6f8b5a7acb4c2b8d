/*
 * Turns the next chat message from one player into a search of a shop's goods by type, after the
 * player clicks the shop's search-by-type button. Clicks in the shop register an instance, and
 * both handlers ignore every other player. A cancel keyword reopens the original shop. A message
 * containing a space prints usage help and the listener keeps waiting. Any other text runs the
 * search on the server thread and shows the results in a new shop view. The listener unregisters
 * itself after a cancel or a search, or when the player quits.
 */
package pers.zhangyang.easyguishopplugin.listeners.shop;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.Shop;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketImp;
import pers.zhangyang.easyguishopplugin.gui.ShopImp;
import pers.zhangyang.easyguishopplugin.service.MarketServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * 
 * 点击商店中搜索类别按钮后触发该监听器
 * 
 *
 */
class ChatGuiWhenClickShopSearchType implements Listener {

	/**
	 * Player whose chat is captured.
	 */
	private Player player;
	/**
	 * Shop the player came from; a cancel reopens it as it is, and a search reuses its ShopInfo
	 * and last gui.
	 */
	private Shop shop;

	public ChatGuiWhenClickShopSearchType(Player player, Shop shop) {
		this.player = player;
		this.shop = shop;
	}

	/**
	 * 玩家推出游戏时,要取消该监听器
	 * 
	 * @param event
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// Quit events arrive for every player, so only this player's quit removes the listener.
		if (!event.getPlayer().equals(player))
			return;
		unregisterSelf();
	}

	/**
	 * Reopens the unchanged Shop object after EasyGuiShop.getInterval() ticks instead of inside
	 * the asynchronous chat handler.
	 */
	private void backToShowAllGood() {
		new BukkitRunnable() {

			@Override
			public void run() {
				shop.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());

	}

	/**
	 * Runs on the server thread after the interval delay and loads only this shop's goods matching
	 * the typed type. Passing the old shop's last gui to the new ShopImp keeps its back button
	 * pointing to the same screen.
	 */
	private void doSearchAndBack(String type) {
		new BukkitRunnable() {
			public void run() {
				try {
					ShopService shopService = InvocationUtil.getService(new ShopServiceImp());
					List<GoodInfo> goodInfos = shopService.searchAllGoodByType(shop.getShopInfo(), type);
					new ShopImp(shop.getShopInfo(), goodInfos, shop.getLastGui()).send(player);
					List<String> messages = MessageUtil.getMessage("message.success-search-good-by-type-in-shop");
					MessageUtil.sendMessageTo(player, messages);
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					// An EasyGuiShopException sends the player to a market view of all shops
					// instead of the shop; SQL and config errors only print a message and reopen
					// no gui.
					MessageUtil.sendMessageTo(player, e.getMessages());
					try {
						MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
						new MarketImp(marketService.getAllShop()).send(player);
					} catch (SQLException e1) {
						e1.printStackTrace();
						List<String> messages = MessageUtil.getMessage("message.sql-exception");
						MessageUtil.sendMessageTo(player, messages);
					} catch (InvalidConfigurationException e1) {
						e1.printStackTrace();
						List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
						MessageUtil.sendMessageTo(player, messages);
					}
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());

	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (!event.getPlayer().equals(player))
			return;

		// Every message from this player is cancelled, invalid ones included, so search input
		// never appears as public chat.
		event.setCancelled(true);

		// The cancel keyword is compared without case, so any capitalization of it cancels.
		if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			List<String> messages = MessageUtil.getMessage("message.success-cancel-search-good-by-type-in-shop");
			MessageUtil.sendMessageTo(player, messages);
			backToShowAllGood();
			unregisterSelf();
			return;
		}

		String message = event.getMessage();
		// For example "diamond sword" only prints usage help, and the listener stays registered
		// for another try.
		if (message.contains(" ")) {
			List<String> messages = MessageUtil.getMessage("message.how-to-search-good-by-type-in-shop");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		doSearchAndBack(message);
		// The search is only scheduled, so unregistering right away means the player's next
		// message is ordinary chat even if the search later fails.
		unregisterSelf();
	}

	private void unregisterSelf() {
		// Both handler lists hold this instance, so it has to be removed from each of them.
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}
}
