/*
 * Collects one chat message from a player after a shift-left click on a good in the shop manager
 * view, and turns it into a deposit amount for that good. The chat handler cancels the player's
 * messages and accepts either the cancel word or a positive whole number without spaces. Any other
 * input resends the instructions and keeps the listener registered so the player can retry. A
 * valid amount schedules the deposit on the server scheduler, then rebuilds the shop manager view
 * after the configured interval. The listener removes itself from both chat and quit events once
 * the player cancels, enters a valid amount, or leaves.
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

class ChatGuiWhenLeftClickShopManagerGood implements Listener {
	/**
	 * The only player whose chat and quit events this listener acts on.
	 */
	private Player player;
	/**
	 * The view reopened on cancel; its shop info and previous GUI are reused when the view is
	 * rebuilt.
	 */
	ShopManager shopManager;
	/**
	 * The good that receives the deposit.
	 */
	GoodInfo goodInfo;

	public ChatGuiWhenLeftClickShopManagerGood(Player player, ShopManager shopManager, GoodInfo goodInfo) {
		this.player = player;
		this.goodInfo = goodInfo;
		this.shopManager = shopManager;
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// The listener is registered with the plugin manager, so it also sees every other player's
		// quit events; only the bound player ends the prompt.
		if (!event.getPlayer().equals(player)) {
			return;
		}
		unregisterSelf();
	}

	private void unregisterSelf() {
		// Removes this instance from both handler lists, ending the prompt; without this it would
		// keep taking the player's chat messages.
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (!event.getPlayer().equals(player)) {
			return;
		}
		// Cancelled before any check, so the cancel word and invalid input are not broadcast
		// either.
		event.setCancelled(true);
		if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			List<String> messages = MessageUtil.getMessage("message.success-cancel-deposit-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			// Reopens the existing view unchanged, with no reload from the service.
			backToShowAllMyGood();
			unregisterSelf();
			return;
		}
		String message = event.getMessage();
		// Input containing a space is rejected without unregistering.
		if (message.contains(" ")) {
			List<String> messages = MessageUtil.getMessage("message.how-to-deposit-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}
		try {
			// Parsed only to validate; "12a" or a value past int range such as "3000000000" throws
			// and the player is told again how to deposit.
			Integer.parseInt(message);
		} catch (NumberFormatException e) {
			List<String> messages = MessageUtil.getMessage("message.how-to-deposit-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}
		// "0" and negative numbers such as "-5" pass parsing but are rejected here.
		if (Integer.parseInt(message) <= 0) {
			List<String> messages = MessageUtil.getMessage("message.how-to-deposit-good-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}
		// The deposit only runs on a later tick, so the listener is already unregistered by the
		// time the service call happens.
		deposit(goodInfo, Integer.parseInt(message), player);
		unregisterSelf();
	}

	private void deposit(GoodInfo good, int amount, Player player) {
		// The chat event can fire off the main thread; runTask moves the service call and GUI work
		// onto the server's main thread.
		new BukkitRunnable() {
			public void run() {
				try {
					ShopManagerService takeAndDepositService = InvocationUtil.getService(new ShopManagerServiceImp());
					takeAndDepositService.deposit(player, good, amount);
					List<String> messages = MessageUtil.getMessage("message.success-deposit-good-in-shop-manager");
					MessageUtil.sendMessageTo(player, messages);
					// On success the view is rebuilt with freshly loaded goods. SQL and
					// configuration failures only send a message and do not reopen any view.
					backToShowAllMyGoodRefresh();
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					MessageUtil.sendMessageTo(player, e.getMessages());
					// Service-reported failures still rebuild the view so the player sees the
					// current state.
					backToShowAllMyGoodRefresh();
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			}
		}.runTask(EasyGuiShop.getInstance());
	}

	/**
	 * Reloads the shop's goods and opens a new ShopManagerImp that keeps the old view's previous
	 * GUI. It runs the configured interval of ticks later.
	 */
	private void backToShowAllMyGoodRefresh() {
		new BukkitRunnable() {
			public void run() {
				try {
					ShopManagerService showAllMyGoodService = InvocationUtil.getService(new ShopManagerServiceImp());
					List<GoodInfo> goods = showAllMyGoodService.getAllMyGood(shopManager.getShopInfo());
					new ShopManagerImp(shopManager.getShopInfo(), goods, shopManager.getLastGui()).send(player);
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					// If the goods cannot be loaded for this shop, falls back to the market
					// manager list of the player's shops.
					MessageUtil.sendMessageTo(player, e.getMessages());
					try {
						MarketManagerService showAllMyShopService = InvocationUtil.getService(new MarketManagerServiceImp());
						List<ShopInfo> shopInfos = showAllMyShopService.getAllMyShop(player);
						new MarketManagerImp(player, shopInfos, shopManager).send(player);
					} catch (SQLException ex) {
						ex.printStackTrace();
						List<String> messages = MessageUtil.getMessage("message.sql-exception");
						MessageUtil.sendMessageTo(player, messages);
					} catch (InvalidConfigurationException ex) {
						ex.printStackTrace();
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

	/**
	 * Reopens the same shopManager instance after the interval without querying the service.
	 */
	private void backToShowAllMyGood() {
		new BukkitRunnable() {
			public void run() {
				shopManager.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
}
