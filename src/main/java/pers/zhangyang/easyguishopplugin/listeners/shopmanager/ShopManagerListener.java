/*
 * Routes clicks inside the shop manager view by slot number: slots 0–44 hold goods, 45 and 53 turn
 * pages, and 47–52 are control buttons. Every handler receives every PlayerClickShopManagerEvent
 * and returns early unless its slot matches, so a click triggers at most one action. Actions that
 * need text input send instructions, close the inventory and register a chat listener bound to the
 * player and the clicked view. Page changes, back and the right-click change act on the
 * ShopManager directly, and refresh rebuilds the view from the service.
 */
package pers.zhangyang.easyguishopplugin.listeners.shopmanager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.events.PlayerClickShopManagerEvent;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopapi.gui.ShopManager;
import pers.zhangyang.easyguishopapi.service.ShopManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.ShopManagerImp;
import pers.zhangyang.easyguishopplugin.service.ShopManagerServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class ShopManagerListener implements Listener {
	@EventHandler
	public void onClickChangePage(PlayerClickShopManagerEvent event) {
		Player player = event.getPlayer();
		// Slot 53 moves to the next page and slot 45 to the previous one; any other slot does
		// nothing here.
		if (event.getSlotNumber() == 53) {
			event.getShopManager().next(player);
			return;
		} else if (event.getSlotNumber() == 45) {
			event.getShopManager().previous(player);
			return;
		}
	}

	@EventHandler
	public void clickSearchType(PlayerClickShopManagerEvent event) {
		// Slot 51 starts a search by type.
		if (event.getSlotNumber() != 51) {
			return;
		}
		Player player = event.getPlayer();
		ShopManager shopManager = event.getShopManager();
		MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-good-by-type-in-shop"));
		// The inventory is closed so the player can type; the registered listener takes the next
		// chat message.
		player.closeInventory();
		Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickShopManagerSearchType(player, shopManager),
				EasyGuiShop.getInstance());
	}

	@EventHandler
	public void clickBack(PlayerClickShopManagerEvent event) {
		// Slot 49 returns to the previous GUI, and the message follows once back has been called.
		if (event.getSlotNumber() != 49) {
			return;
		}
		Player player = event.getPlayer();
		event.getShopManager().back(player);
		List<String> messages = MessageUtil.getMessage("message.success-back-market-manager-in-shop-manager");
		MessageUtil.sendMessageTo(player, messages);
	}

	@EventHandler
	public void clickSearch(PlayerClickShopManagerEvent event) {
		// Slot 47 starts a search by name.
		if (event.getSlotNumber() != 47) {
			return;
		}
		Player player = event.getPlayer();
		ShopManager shopManager = event.getShopManager();
		MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-good-in-shop-manager"));
		player.closeInventory();
		Bukkit.getPluginManager().registerEvents(new ChatGuiWheClickShopManagerSearchName(player, shopManager),
				EasyGuiShop.getInstance());
	}

	@EventHandler
	public void clickCreate(PlayerClickShopManagerEvent event) {
		// Slot 48 starts creating a good.
		if (event.getSlotNumber() != 48) {
			return;
		}
		Player player = event.getPlayer();
		ShopManager shopManager = event.getShopManager();
		List<String> messages = MessageUtil.getMessage("message.how-to-create-good-in-shop-manager");
		MessageUtil.sendMessageTo(player, messages);
		player.closeInventory();
		Bukkit.getPluginManager().registerEvents(new ChatGuiWheClickShopManagerCreate(player, shopManager),
				EasyGuiShop.getInstance());
	}

	@EventHandler
	public void clickDelete(PlayerClickShopManagerEvent event) {
		// Slot 50 starts deleting a good.
		if (event.getSlotNumber() != 50) {
			return;
		}
		Player player = event.getPlayer();
		ShopManager shopManager = event.getShopManager();
		List<String> messages = MessageUtil.getMessage("message.how-to-delete-good-in-shop-manager");
		MessageUtil.sendMessageTo(player, messages);
		player.closeInventory();
		Bukkit.getPluginManager().registerEvents(new ChatGuiWheClickShopManagerDelete(player, shopManager),
				EasyGuiShop.getInstance());
	}

	@EventHandler
	public void clickGood(PlayerClickShopManagerEvent event) {
		// Slots 0–44 are the 45 good cells of a page. The good is looked up by page and slot, so
		// the same slot maps to a different good on each page.
		if ((0 <= event.getSlotNumber()) && (event.getSlotNumber() <= 44)) {
			Player player = event.getPlayer();
			ShopManager shopManager = event.getShopManager();
			int pageNumber = event.getPageNumber();
			int slotNumber = event.getSlotNumber();
			GoodInfo goodInfo = shopManager.getGoodInfo(pageNumber, slotNumber);
			// Shift-right prompts to take stock, shift-left prompts to deposit, right changes the
			// good in place, and left prompts for a new price. Other click types do nothing.
			if (event.getClickType().equals(ClickType.SHIFT_RIGHT)) {
				List<String> messages = MessageUtil.getMessage("message.how-to-take-good-in-shop-manager");
				MessageUtil.sendMessageTo(player, messages);
				player.closeInventory();
				Bukkit.getPluginManager()
						.registerEvents(new ChatGuiDoubleClickShopManagerGood(shopManager, player, goodInfo),
								EasyGuiShop.getInstance());
			} else if (event.getClickType().equals(ClickType.SHIFT_LEFT)) {
				List<String> messages = MessageUtil.getMessage("message.how-to-deposit-good-in-shop-manager");
				MessageUtil.sendMessageTo(player, messages);
				player.closeInventory();
				Bukkit.getPluginManager()
						.registerEvents(new ChatGuiWhenLeftClickShopManagerGood(player, shopManager, goodInfo),
								EasyGuiShop.getInstance());
			} else if (event.getClickType().equals(ClickType.RIGHT)) {
				try {
					// The only right-click action that needs no chat input; a deserialization
					// failure is reported to the player.
					shopManager.change(event.getPageNumber(), event.getSlotNumber());
				} catch (InvalidConfigurationException e) {
					e.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			} else if (event.getClickType().equals(ClickType.LEFT)) {
				List<String> messages = MessageUtil.getMessage("message.how-to-update-good-price-in-shop-manager");
				MessageUtil.sendMessageTo(player, messages);
				player.closeInventory();
				Bukkit.getPluginManager()
						.registerEvents(new ChatGuiMiddleClickShopManagerGood(shopManager, player, goodInfo),
								EasyGuiShop.getInstance());
			}
		} else {
			return;
		}
	}

	@EventHandler
	public void clickRefresh(PlayerClickShopManagerEvent event) {
		// Slot 52 reloads the goods, keeping the same shop and previous GUI so back still works
		// after the refresh.
		if (event.getSlotNumber() != 52) {
			return;
		}
		Player player = event.getPlayer();
		ShopManager shopManager = event.getShopManager();
		MyGui lastGui = shopManager.getLastGui();
		ShopInfo shopInfo = shopManager.getShopInfo();
		try {
			ShopManagerService showAllMyGoodService = InvocationUtil
					.getService(new ShopManagerServiceImp());
			List<GoodInfo> goods = showAllMyGoodService.getAllMyGood(shopInfo);
			new ShopManagerImp(shopInfo, goods, lastGui).send(player);
			// The success message is only sent after the new view has opened; each failure sends
			// just its own message.
			List<String> messages = MessageUtil.getMessage("message.success-refresh-in-shop-manager");
			MessageUtil.sendMessageTo(player, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(player, messages);
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
			MessageUtil.sendMessageTo(player, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(player, e.getMessages());
		}
	}
}
