/*
 * Lets one player type a new price in chat for one existing good while managing a shop, then
 * reopens the shop manager GUI. Each instance watches a single player. onPlayerChat swallows that
 * player's chat lines and parses "price currency". On success it hands the price to updatePrice,
 * which calls the service on the main server thread and then calls backToShowAllMyGoodRefresh to
 * rebuild the goods list after the configured tick delay. Malformed input only sends a usage hint
 * and keeps listening so the player can retry. Cancel, a missing permission, a scheduled update or
 * leaving the server removes the listener from both handler lists.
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
 * 该监听器用于在商店管理界面通过聊天框修改商品价格
 * 
 * 在这种聊天框事件中，需要对聊天消息的格式进行检查，
 * 注意每次读到cancel则中断输入，
 * 玩家退出时通过PlayerQuitEvent取消监听
 */
class ChatGuiMiddleClickShopManagerGood implements Listener {
	/**
	 * The only player whose chat and quit events are handled; events from anyone else return at
	 * once.
	 */
	private Player player;
	private GoodInfo goodInfo;
	/**
	 * The GUI to return to; its shop info and last GUI are reused when the goods list is rebuilt.
	 */
	private ShopManager shopManager;

	public ChatGuiMiddleClickShopManagerGood(ShopManager shopManager,
			Player player, GoodInfo goodInfo) {
		this.player = player;
		this.goodInfo = goodInfo;
		this.shopManager = shopManager;
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		if (!event.getPlayer().equals(this.player)) {
			return;
		}
		// Without this, the listener would stay registered after the player leaves.
		unregisterSelf();
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (!event.getPlayer().equals(this.player)) {
			return;
		}
		// Cancelling keeps the typed price, and any invalid attempt, from being broadcast to other
		// players.
		event.setCancelled(true);
		// The whole message must match the configured cancel word, ignoring case. Nothing changed,
		// so the existing shopManager is resent without reloading goods.
		if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			List<String> messages = MessageUtil
					.getMessage("message.success-cancel-update-good-price-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			backToShowAllMyGood();
			unregisterSelf();
			return;
		}
		String message = event.getMessage();
		// Splitting on a single space means "10  Vault" with two spaces yields three parts and is
		// rejected, while trailing spaces are dropped, so "10 Vault " is accepted.
		String[] args = message.split(" ");
		if (args.length != 2) {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-update-good-price-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}
		if (args[1].equalsIgnoreCase(EasyGuiShop.getNameOfVault())) {
			try {
				Double.valueOf(args[0]);
			} catch (NumberFormatException e) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-update-good-price-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			// NaN passes the "<= 0" test because every comparison with NaN is false, so the
			// finiteness check is what rejects "NaN" and "Infinity".
			if (Double.valueOf(args[0]) <= 0 || !Double.isFinite(Double.valueOf(args[0]))) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-update-good-price-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			// Counts the digits after the dot. With a configured length of 2, "12.345" gives "345"
			// and is rejected, while "12.5" and "12" pass. A negative configured length turns this
			// check off.
			String decimals = args[0].split("\\.").length == 2 ? args[0].split("\\.")[1]
					: "";
			if (EasyGuiShop.getLengthOfDecimal() >= 0
					&& decimals.length() > EasyGuiShop.getLengthOfDecimal()) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-update-good-price-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			// A missing permission ends the session instead of asking again, and the goods list is
			// reloaded.
			if (!player.hasPermission("EasyGuiShop.vault.good")) {
				List<String> messages = MessageUtil
						.getMessage("message.failure-create-vault-good-in-shop-manager-because-no-perm-good-vault");
				MessageUtil.sendMessageTo(this.player, messages);
				unregisterSelf();
				backToShowAllMyGoodRefresh();
				return;
			}
			updatePrice(Double.valueOf(args[0]), player, "Vault");
		} else if (args[1].equalsIgnoreCase(EasyGuiShop.getNameOfPlayerPoints())) {
			// Player points must be a whole number, so "1.5" fails here; the accepted integer is
			// still passed on as a double.
			try {
				Integer.valueOf(args[0]);
			} catch (NumberFormatException e) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-update-good-price-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			if (Integer.valueOf(args[0]) <= 0) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-update-good-price-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			if (!player.hasPermission("EasyGuiShop.playerpoints.good")) {
				List<String> messages = MessageUtil
						.getMessage("message.failure-create-player-points-good-in-shop-manager-because-no-perm-good-player-points");
				MessageUtil.sendMessageTo(this.player, messages);
				unregisterSelf();
				backToShowAllMyGoodRefresh();
				return;
			}
			updatePrice(Double.valueOf(args[0]), player, "PlayerPoints");
		} else {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-update-good-price-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}

		// Reached only after updatePrice has been scheduled, so later chat is no longer captured,
		// even before the update runs.
		unregisterSelf();
	}

	private void unregisterSelf() {
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}

	/**
	 * Chat events may arrive off the main thread, so runTask moves the service call and GUI work
	 * onto the main server thread. On SQLException only the error message is sent and no GUI is
	 * reopened. On the plugin's own exception, its messages are sent and the list is still
	 * refreshed.
	 */
	private void updatePrice(double price, Player player, String currency) {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					ShopManagerService shopManagerService = InvocationUtil
							.getService(new ShopManagerServiceImp());
					shopManagerService.updatePrice(goodInfo, price,currency);
					List<String> messages = MessageUtil
							.getMessage("message.success-update-good-price-in-shop-manager");
					MessageUtil.sendMessageTo(player, messages);
					backToShowAllMyGoodRefresh();
				} catch (SQLException e) {
					List<String> messages = MessageUtil
							.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
					e.printStackTrace();
				} catch (EasyGuiShopException e) {
					MessageUtil.sendMessageTo(player, e.getMessages());
					backToShowAllMyGoodRefresh();
				}
			}
		}.runTask(EasyGuiShop.getInstance());
	}

	/**
	 * Reloads the shop's goods and, after the configured delay in ticks, sends a new
	 * ShopManagerImp. If loading throws EasyGuiShopException, the player sees those messages and
	 * falls back to the market manager listing all their shops, which has its own SQL and
	 * deserialization error messages.
	 */
	private void backToShowAllMyGoodRefresh() {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					ShopManagerService showAllMyGoodService = InvocationUtil
							.getService(new ShopManagerServiceImp());
					List<GoodInfo> goods = showAllMyGoodService
							.getAllMyGood(shopManager.getShopInfo());
					new ShopManagerImp(shopManager.getShopInfo(), goods,
							shopManager.getLastGui()).send(player);
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil
							.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					MessageUtil.sendMessageTo(player, e.getMessages());
					try {
						MarketManagerService showAllMyShopService = InvocationUtil
								.getService(new MarketManagerServiceImp());
						List<ShopInfo> shopInfos = showAllMyShopService
								.getAllMyShop(player);
						new MarketManagerImp(player, shopInfos, shopManager)
								.send(player);
					} catch (SQLException e2) {
						e2.printStackTrace();
						List<String> messages = MessageUtil
								.getMessage("message.sql-exception");
						MessageUtil.sendMessageTo(player, messages);
					} catch (InvalidConfigurationException e2) {
						e2.printStackTrace();
						List<String> messages = MessageUtil
								.getMessage("message.de-seralize-exception");
						MessageUtil.sendMessageTo(player, messages);
					}
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil
							.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}

	/**
	 * Used only after cancel, so the existing GUI is resent as is after the same delay.
	 */
	private void backToShowAllMyGood() {
		new BukkitRunnable() {

			@Override
			public void run() {
				shopManager.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}
}
