/*
 * Turns the next chat line from one player, after they press the market manager's create button,
 * into a new shop or a cancel. onPlayerChat ignores other players and hides the line from public
 * chat. It then does one of three things: the cancel word reopens the stored market manager, a
 * name with a space repeats the hint, and any other name becomes a ShopInfo handed to create.
 * create calls the service on the main thread and then opens a freshly loaded shop list after the
 * configured delay. The listener removes itself from both handler lists once a line is used or the
 * player quits, so one instance serves one prompt.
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
import pers.zhangyang.easyguishopplugin.domain.ShopInfoImp;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.TimeUtil;
import pers.zhangyang.easyguishopplugin.utils.UuidUtil;

/**
 * @Description 点击了创建店铺按钮
 *
 */
class ChatAndGuiWhenClickMarketManagerCreate implements Listener{
	/**
	 * The only player whose chat this instance consumes; events from anyone else pass through
	 * untouched.
	 */
	private Player player;
	/**
	 * The GUI the player came from. It is reopened unchanged on cancel, and its getLastGui is
	 * carried into the refreshed view.
	 */
	private MarketManager marketManager;

	public ChatAndGuiWhenClickMarketManagerCreate(MarketManager marketManager, Player player) {
		this.player=player;
		this.marketManager=marketManager;
	}

	/**
	 * Dropping the listener on quit keeps an unanswered prompt from staying registered after the
	 * player leaves.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		//need check
		if(!event.getPlayer().equals(player)) {
			return;
		}
		unregisterSelf();
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		//need check
		if(!event.getPlayer().equals(player)) {
			return;
		}
		//setCancelled
		event.setCancelled(true);

		// The cancel word matches in any letter case. Nothing is created, and the unchanged GUI is
		// shown again after the delay.
		if(event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			//message
			List<String> messages = MessageUtil.getMessage("message.success-cancel-create-shop-in-market-manager");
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
			List<String> messages = MessageUtil.getMessage("message.how-to-create-shop-in-market-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		//create shopInfo Object
		ShopInfo shop = new ShopInfoImp();
		shop.setShopName(shopName);
		// The new shop gets a fresh UUID from UuidUtil, the chatting player's UUID string as
		// owner, and a collect count starting at zero.
		shop.setShopUuid(UuidUtil.getUUID());
		//time
		shop.setShopCreateTime(TimeUtil.getCurrentTime());
		shop.setShopOwnerUuid(player.getUniqueId().toString());
		shop.setShopCollectNumber(0);


		//create
		create(player, shop);

		//unregister
		unregisterSelf();

	}

	//send message and return to AllShopGui
	private void create(Player player, ShopInfo shop) {
		// Runs on the next main-thread tick; the listener is already removed when it is scheduled,
		// so a second chat line sent before then starts no second create.
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					MarketManagerService marketManagerService=InvocationUtil.getService(new MarketManagerServiceImp());
					// An EasyGuiShopException from the service sends its own message lines and
					// still opens the refreshed list. An SQLException sends only the generic
					// message and opens no GUI.
					marketManagerService.createShop(shop,player);

					List<String> messages = MessageUtil.getMessage("message.success-create-shop-in-market-manager");
					MessageUtil.sendMessageTo(player, messages);

					//back to Gui
					backToShowAllMyShopRefresh();

					//unregister
					unregisterSelf();

				} catch (SQLException e) {
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
					e.printStackTrace();

					unregisterSelf();

				}catch (EasyGuiShopException e) {
					MessageUtil.sendMessageTo(player, e.getMessages());

					//back to Gui
					backToShowAllMyShopRefresh();

					unregisterSelf();
				}
			}
		}.runTask(EasyGuiShop.getInstance());
	}
	//refresh info
	private void backToShowAllMyShopRefresh() {
		// Reloads all of the player's shops from the service so the new one appears. It waits
		// getInterval ticks and keeps the original getLastGui in the new MarketManagerImp.
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					MarketManagerService marketManagerService=InvocationUtil.getService(new MarketManagerServiceImp());
					List<ShopInfo> shopInfos = marketManagerService.getAllMyShop(player);
					new MarketManagerImp(player, shopInfos, marketManager.getLastGui()).send(player);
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

	//unregisterSelf
	private void unregisterSelf() {
		//unregister
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}

	private void backToShowAllMyShop() {
		// Reopens the same marketManager object without asking the service again, since a cancel
		// changed nothing.
		new BukkitRunnable() {
			@Override
			public void run() {
				marketManager.send(player);
			}
		}.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
	}

}
