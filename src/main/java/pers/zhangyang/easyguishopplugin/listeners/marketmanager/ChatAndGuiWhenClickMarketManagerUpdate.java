/*
 * Renames one chosen shop using the next chat line its owner types after pressing the update
 * button. onPlayerChat filters to that player and hides the line. The cancel word reopens the
 * stored GUI, a name with a space repeats the hint and keeps waiting, and any other name goes to
 * update along with the ShopInfo given at construction. update calls the service on the main
 * thread and, on success or an EasyGuiShopException, opens a reloaded shop list after the
 * configured delay. The listener is removed from both handler lists once a line is used or the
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
 * @Description 点击了更新shopName按钮
 * 
 */
class ChatAndGuiWhenClickMarketManagerUpdate implements Listener{
	/**
	 * The only player whose chat is consumed here.
	 */
	private Player player;
	/**
	 * The GUI reopened on cancel; its getLastGui is reused for the refreshed list.
	 */
	private MarketManager marketManager;
	/**
	 * The shop being renamed, fixed at construction. Its UUID and current name are what the
	 * service receives.
	 */
	private ShopInfo shopInfo;
	
	public ChatAndGuiWhenClickMarketManagerUpdate(MarketManager marketManager,Player player,ShopInfo shopInfo) {
		this.player=player;
		this.marketManager=marketManager;
		this.shopInfo=shopInfo;
	}
	
	/**
	 * Leaving on quit ends the prompt so the listener does not stay registered for a player who is
	 * gone.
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

		// Cancel matches in any letter case and leaves the name unchanged.
		if(event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
			//message
			List<String> messages = MessageUtil.getMessage("message.success-cancel-update-shop-name-in-market-manager");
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
			List<String> messages = MessageUtil.getMessage("message.how-to-update-shop-name-in-market-manager");
			MessageUtil.sendMessageTo(player, messages);
			return;
		}

		//update
		update(player,shopInfo,shopName);

		//unregister
		unregisterSelf();

	}

	//send message and return to AllShopGui
	private void update(Player player, ShopInfo shopInfo,String newName) {
		// Runs on the next main-thread tick; the listener is already removed when it is scheduled,
		// so chat lines sent in between start no other rename.
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					MarketManagerService marketManagerService=InvocationUtil.getService(new MarketManagerServiceImp());
					// Arguments are the shop's UUID, the typed name, then the old name from the
					// stored ShopInfo. Renaming "apple" to "pear" passes (uuid, "pear", "apple").
					marketManagerService.updateShopName(shopInfo.getShopUuid(), newName, shopInfo.getShopName());

					List<String> messages = MessageUtil.getMessage("message.success-update-shop-name-in-market-manager");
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

	//unregisterSelf
	private void unregisterSelf() {
		//unregister
		AsyncPlayerChatEvent.getHandlerList().unregister(this);
		PlayerQuitEvent.getHandlerList().unregister(this);
	}
	
	//refresh info
	private void backToShowAllMyShopRefresh() {
		// Reloads the player's shops after getInterval ticks so the new name appears in a fresh
		// MarketManagerImp.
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
	
	//back to the market manager gui
	private void backToShowAllMyShop() {
		// Shows the same GUI object again without reloading, since a cancel changed nothing.
		new BukkitRunnable() {

            @Override
            public void run() {
                marketManager.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }
	
}
