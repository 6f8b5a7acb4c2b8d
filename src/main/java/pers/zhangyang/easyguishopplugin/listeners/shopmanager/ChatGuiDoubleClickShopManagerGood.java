/*
 * Reads how many units of one good a player wants to take out of their shop, from the next chat
 * message after they double-click it in the shop manager view. Only that player's chat and quit
 * events are handled, and each of their messages is cancelled. The cancel keyword reopens the
 * manager view, and invalid amounts print usage help while the listener keeps waiting. A valid
 * amount schedules the take on the server thread and unregisters the listener. After the take, a
 * reloaded manager view opens, or the player's shop list if reloading fails with a service error.
 */
package pers.zhangyang.easyguishopplugin.listeners.shopmanager;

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
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.ShopManager;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopapi.service.ShopManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.gui.ShopManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * 
 * 玩家双击[我的商店商品]后,打开该监听器,输入数量取出商品
 * 
 *
 */
class ChatGuiDoubleClickShopManagerGood implements Listener {

	/**
	 * Owner of the chat input; events from other players are ignored.
	 */
	private Player player;
	/**
	 * The manager view to go back to; its ShopInfo and last gui are reused when it is rebuilt.
	 */
	private ShopManager shopManager;

	/**
	 * The good chosen at double-click time, passed unchanged to the take service.
	 */
	GoodInfo goodInfo;

	public ChatGuiDoubleClickShopManagerGood(ShopManager shopManager, Player player, GoodInfo goodInfo) {
		this.player = player;
		this.goodInfo = goodInfo;
		this.shopManager = shopManager;
	}

	/**
	 * 玩家推出游戏时,要取消该监听器
	 * 
	 * @param event
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// Quit events come from all players, so only this player's quit removes the listener.
		if (!event.getPlayer().equals(player))
			return;
		unregisterSelf();
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (!event.getPlayer().equals(player))
			return;
		// Cancelling every message from this player, invalid ones included, keeps the amount out
		// of public chat.
		event.setCancelled(true);

		// Any capitalization of the cancel keyword reopens the old view without a take.
		if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			List<String> messages = MessageUtil.getMessage("message.success-cancel-take-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			backToShowAllMyGood();
			unregisterSelf();
			return;
		}

		String message = event.getMessage();

		if (message.contains(" ")) {
			List<String> messages = MessageUtil.getMessage("message.how-to-take-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		// Parsing here only validates the text. Out-of-int-range input such as "3000000000" also
		// throws and just shows usage help.
		try {
			Integer.parseInt(message);
		} catch (NumberFormatException e) {
			List<String> messages = MessageUtil.getMessage("message.how-to-take-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		// Zero and negative numbers such as "0" or "-3" parse but are rejected, and the listener
		// keeps waiting.
		if (Integer.parseInt(message) <= 0) {
			List<String> messages = MessageUtil.getMessage("message.how-to-take-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		// The take is scheduled, so unregistering right away means later messages are normal chat
		// even if the take fails.
		take(goodInfo, Integer.parseInt(message), player);
		unregisterSelf();
	}

	/**
	 * runTask moves the service call from the asynchronous chat thread to the server thread on the
	 * next tick.
	 */
	private void take(GoodInfo good, int amount, Player player) {
		new BukkitRunnable() {
			@Override
			public void run() {

				try {
					ShopManagerService takeAndDepositService = InvocationUtil
							.getService(new ShopManagerServiceImp());
					takeAndDepositService.take(player, good, amount);
					List<String> messages = MessageUtil.getMessage("message.success-take-good-in-shop-manager");
					MessageUtil.sendMessageTo(player, messages);
					backToShowAllMyGoodRefresh();
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					// A take rejected by the service still reloads the view, so the player sees
					// the current goods; SQL and config errors open no gui.
					MessageUtil.sendMessageTo(player, e.getMessages());
					backToShowAllMyGoodRefresh();
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			}
		}.runTask(EasyGuiShop.getInstance());
	}

	private void unregisterSelf() {
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}

	/**
	 * Runs getInterval() ticks after the take, reads the goods again for the same ShopInfo, and
	 * builds a new ShopManagerImp with the old last gui.
	 */
	private void backToShowAllMyGoodRefresh() {
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					ShopManagerService showAllMyGoodService = InvocationUtil
							.getService(new ShopManagerServiceImp());
					List<GoodInfo> goods = showAllMyGoodService.getAllMyGood(shopManager.getShopInfo());
					new ShopManagerImp(shopManager.getShopInfo(), goods, shopManager.getLastGui()).send(player);
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					// If the shop view can't be rebuilt, the player's own shop list opens instead,
					// with the old manager view passed into it.
					MessageUtil.sendMessageTo(player, e.getMessages());
					try {
						MarketManagerService showAllMyShopService = InvocationUtil
								.getService(new MarketManagerServiceImp());
						List<ShopInfo> shopInfos = showAllMyShopService.getAllMyShop(player);
						new MarketManagerImp(player, shopInfos, shopManager).send(player);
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

	private void backToShowAllMyGood() {
		new BukkitRunnable() {

			@Override
			public void run() {
				// Reopens the existing manager object without reloading, so it shows goods as they
				// were before the chat prompt.
				shopManager.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
}
