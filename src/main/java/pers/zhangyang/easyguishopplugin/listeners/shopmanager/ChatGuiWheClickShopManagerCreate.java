/*
 * Lets a player create a new good in a shop by typing "name type price currency" in chat while
 * holding the item. Each instance watches one player. onPlayerChat swallows that player's chat
 * lines, validates the four parts and the held item, fills a GoodInfoImp, and hands it to create.
 * create calls the service on the main server thread and then rebuilds the goods list through
 * backToShowAllMyGoodRefresh after the configured tick delay. Format errors only send a usage hint
 * and keep listening. Cancel, a missing permission, a scheduled creation or leaving the server
 * removes the listener from both handler lists.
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.ShopManager;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopapi.service.ShopManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.domain.GoodInfoImp;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.gui.ShopManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.PermUtil;
import pers.zhangyang.easyguishopplugin.utils.UuidUtil;

class ChatGuiWheClickShopManagerCreate implements Listener {
	/**
	 * The only player whose chat and quit events are handled.
	 */
	private Player player;
	/**
	 * Supplies the shop the new good belongs to, its name, and the GUI to return to.
	 */
	private ShopManager shopManager;

	public ChatGuiWheClickShopManagerCreate(Player player,
			ShopManager shopManager) {
		this.player = player;
		this.shopManager = shopManager;
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		if (!event.getPlayer().equals(this.player)) {
			return;
		}
		// Leaving the server ends the session so the listener does not stay registered.
		unregisterSelf();
	}

	private void unregisterSelf() {
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		if (!event.getPlayer().equals(this.player)) {
			return;
		}
		// Cancelling keeps the typed command, and any invalid attempt, out of public chat.
		event.setCancelled(true);
		if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			List<String> messages = MessageUtil
					.getMessage("message.success-cancel-create-good-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			backToShowAllMyGood();
			unregisterSelf();
			return;
		}
		String message = event.getMessage();
		String[] args = message.split(" ");
		// Splitting on single spaces means the good name must be one word. A double space produces
		// an empty part, so "Apple  buy 5 Vault" splits into five parts and is rejected.
		if (args.length != 4) {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-create-good-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}

		// An empty hand is treated as a format error, so the listener stays active until the
		// player holds an item.
		if (ItemStackUtil.isEmpty(player.getItemInHand())) {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-create-good-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}

		// The type word must match a configured type name exactly, including case, whereas the
		// currency word below ignores case.
		if (!args[1].equals(EasyGuiShop.getTypeNameOfBuy())
				&& !args[1].equals(EasyGuiShop.getTypeNameOfSell())) {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-create-good-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}

		if (ItemStackUtil.isEmpty(player.getItemInHand())) {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-create-good-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}

		GoodInfo good = new GoodInfoImp();

		if (args[3].equalsIgnoreCase(EasyGuiShop.getNameOfVault())) {
			try {
				Double.valueOf(args[2]);
			} catch (NumberFormatException e) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-create-good-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			// NaN survives the "<= 0" test because comparisons with NaN are false; the finiteness
			// check rejects "NaN" and "Infinity".
			if (Double.valueOf(args[2]) <= 0 || !Double.isFinite(Double.valueOf(args[2]))) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-create-good-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			// Counts the digits after the dot. With a configured length of 2, "3.999" is rejected
			// while "3.99" and "3" pass. A negative length disables the limit.
			String decimals = args[2].split("\\.").length == 2 ? args[2].split("\\.")[1]
					: "";
			if (EasyGuiShop.getLengthOfDecimal() >= 0
					&& decimals.length() > EasyGuiShop.getLengthOfDecimal()) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-create-good-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			// A missing permission ends the session rather than asking again, and the goods list
			// is reloaded.
			if (!player.hasPermission("EasyGuiShop.vault.good")) {
				List<String> messages = MessageUtil
						.getMessage("message.failure-create-vault-good-in-shop-manager-because-no-perm-good-vault");
				MessageUtil.sendMessageTo(this.player, messages);
				unregisterSelf();
				backToShowAllMyGoodRefresh();
				return;
			}
			good.setGoodCurrency("Vault");
		} else if (args[3].equalsIgnoreCase(EasyGuiShop.getNameOfPlayerPoints())) {
			// Player points prices must be whole numbers, so "2.5" is rejected here even though
			// the price is later stored as a double.
			try {
				Integer.valueOf(args[2]);
			} catch (NumberFormatException e) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-create-good-in-shop-manager");
				MessageUtil.sendMessageTo(this.player, messages);
				return;
			}
			if (Integer.valueOf(args[2]) <= 0) {
				List<String> messages = MessageUtil
						.getMessage("message.how-to-create-good-in-shop-manager");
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
			good.setGoodCurrency("PlayerPoints");
		} else {
			List<String> messages = MessageUtil
					.getMessage("message.how-to-create-good-in-shop-manager");
			MessageUtil.sendMessageTo(this.player, messages);
			return;
		}

		

		good.setGoodName(args[0]);
		good.setGoodUuid(UuidUtil.getUUID());
		// The stored type is a fixed literal chosen by which configured name matched, so changing
		// the configured type words does not change what is stored.
		if(args[1].equals(EasyGuiShop.getTypeNameOfBuy())){
			good.setGoodType("收购");
		}else{
			good.setGoodType("出售");
		}
		good.setGoodPrice(Double.valueOf(args[2]));
		// A new good starts with zero rest, and its infinity field is set to a fixed literal a few
		// lines below.
		good.setGoodRest(0);
		good.setGoodShopUuid(shopManager.getShopInfo().getShopUuid());
		// Working on a clone leaves the player's held stack untouched. The amount is forced to 1
		// so the serialized data describes a single unit.
		ItemStack itemStack=player.getItemInHand().clone();
		itemStack.setAmount(1);
		good.setGoodData(ItemStackUtil.itemStackSerialize(itemStack));
		good.setGoodOwnerUuid(player.getUniqueId().toString());
		good.setGoodInfinity("有限");
		// The good's max is whatever PermUtil.getNumberPerm returns for this permission prefix and
		// player.
		int perMax=PermUtil.getNumberPerm("EasyGuiShop.max.good.space.", player);
		good.setGoodMax(perMax);
		good.setGoodShopName(shopManager.getShopInfo().getShopName());
		
		create(player,good,shopManager.getShopInfo());

		// The session ends as soon as creation is scheduled, before the service has run.
		unregisterSelf();
	}

	/**
	 * Runs createGood on the main server thread, since chat events may arrive asynchronously. On
	 * SQLException only the error message is sent and no GUI is reopened. On the plugin's own
	 * exception, its messages are shown and the goods list is still refreshed.
	 */
	private void create(Player player,
			GoodInfo good, ShopInfo shop) {
		new BukkitRunnable() {
			
			@Override
			public void run() {
				try {
					ShopManagerService shopManagerService = InvocationUtil
							.getService(new ShopManagerServiceImp());
					shopManagerService.createGood(good, shop, player);
					List<String> messages = MessageUtil
							.getMessage("message.success-create-good-in-shop-manager");
					MessageUtil.sendMessageTo(player, messages);
					backToShowAllMyGoodRefresh();
				} catch (SQLException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil
							.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (EasyGuiShopException e) {
					MessageUtil.sendMessageTo(player, e.getMessages());
					backToShowAllMyGoodRefresh();
				}
			}
		}.runTask(EasyGuiShop.getInstance());
	}

	/**
	 * Reloads the shop's goods and sends a fresh ShopManagerImp after the configured delay. If
	 * loading throws EasyGuiShopException, the player sees those messages and is sent the market
	 * manager with all their shops instead. The SQL and deserialization failure paths report by
	 * message.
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
	 * Used only after cancel, so the existing GUI is resent after the same delay without
	 * reloading.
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
