/*
 * Handles clicks in a shop gui, and each handler picks its action from the clicked slot. Every
 * handler receives every PlayerClickShopEvent and returns early unless the slot is its own. Slots
 * 0 to 44 hold goods; 45 and 53 page back and forward, 47 and 51 start a search, 49 goes back, and
 * 52 refreshes. A search or a left-click on a good closes the inventory and registers a chat
 * listener bound to this player and shop, so the next chat line supplies the input.
 */
package pers.zhangyang.easyguishopplugin.listeners.shop;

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
import pers.zhangyang.easyguishopapi.events.PlayerClickShopEvent;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopapi.gui.Shop;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.ShopImp;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * 
 * 商店事件监听
 * 
 */
public class ShopListener implements Listener {

	@EventHandler
	public void onClickChangePage(PlayerClickShopEvent event) {
		Player player = event.getPlayer();
		// Slot 53 goes to the next page and slot 45 to the previous one; this handler ignores
		// every other slot.
		if (event.getSlotNumber() == 53) {
			event.getShop().next(player);
		} else if (event.getSlotNumber() == 45) {
			event.getShop().previous(player);
		}
	}

	/**
	 * 点击商店中返回按钮,玩家返回该商店上一级
	 * 
	 * @param event
	 */
	@EventHandler
	public void clickBack(PlayerClickShopEvent event) {

		if (event.getSlotNumber() != 49)
			return;

		Player player = event.getPlayer();
		Shop shop = event.getShop();
		// Returns to the gui the shop was opened from, and a success message follows.
		shop.back(player);
		List<String> messages = MessageUtil.getMessage("message.success-back-market-in-shop");
		MessageUtil.sendMessageTo(player, messages);
	}

	/**
	 * 点击搜索按钮
	 * 
	 * @param event
	 */
	@EventHandler
	public void clickSearch(PlayerClickShopEvent event) {

		if (event.getSlotNumber() != 47)
			return;

		Player player = event.getPlayer();
		MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-good-in-shop"));
		// The inventory is closed before the chat listener is registered, so the player can type
		// the input.
		player.closeInventory();
		// The listener gets the current Shop so it can build on that shop's data when it runs.
		Bukkit.getPluginManager().registerEvents(new ChaGuiWhenClickShopSearchName(player, event.getShop()),
				EasyGuiShop.getInstance());
	}

	/**
	 * 点击商店中刷新按钮
	 * 
	 * @param event
	 */
	@EventHandler
	public void clickRefresh(PlayerClickShopEvent event) {

		if (event.getSlotNumber() != 52)
			return;

		Player player = event.getPlayer();
		Shop shop = event.getShop();
		ShopInfo shopInfo = shop.getShopInfo();
		MyGui lastGui = shop.getLastGui();
		// Goods are reloaded for the same ShopInfo and shown in a new ShopImp that keeps the old
		// last gui, so the back button still works.
		try {
			ShopService shopService = InvocationUtil.getService(new ShopServiceImp());
			List<GoodInfo> goodInfos = shopService.getAllGood(shopInfo);
			new ShopImp(shopInfo, goodInfos, lastGui).send(player);
			List<String> messages = MessageUtil.getMessage("message.success-refresh-good-in-shop");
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

	/**
	 * 点击根据物品类别进行搜索,打开相应的监听器并关闭当前的界面
	 * 
	 * @param event
	 */
	@EventHandler
	public void clickSearchType(PlayerClickShopEvent event) {

		if (event.getSlotNumber() != 51)
			return;

		Player player = event.getPlayer();
		MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-good-by-type-in-shop"));
		player.closeInventory();
		// Paired with the type search listener, which reads the next chat line from this player as
		// the good type.
		Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickShopSearchType(player, event.getShop()),
				EasyGuiShop.getInstance());
	}

	/**
	 * 点击商品进行购买和出售操作 ,左键购买出售商品
	 * 
	 * @param event
	 */
	@EventHandler
	public void clickGood(PlayerClickShopEvent event) {

		// Only the 45 goods slots (0 to 44) continue; the page number plus the slot picks the
		// good.
		if (event.getSlotNumber() < 0 || event.getSlotNumber() > 44)
			return;

		Player player = event.getPlayer();
		Shop shop = event.getShop();
		int pageNumber = event.getPageNumber();
		int slotNumber = event.getSlotNumber();
		GoodInfo goodInfo = shop.getGoodInfo(pageNumber, slotNumber);

		// Only a plain left or right click acts here; shift and middle clicks do nothing.
		if (event.getClickType().equals(ClickType.LEFT)) {
			// A good whose type is the literal 收购 gets the sell help, and every other type gets
			// the buy help.
			if (event.getShop().getGoodInfo(event.getPageNumber(), event.getSlotNumber()).getGoodType().equals("收购")) {
				List<String> messages = MessageUtil.getMessage("message.how-to-sell-good-in-shop");
				MessageUtil.sendMessageTo(player, messages);
			} else {
				List<String> messages = MessageUtil.getMessage("message.how-to-buy-good-in-shop");
				MessageUtil.sendMessageTo(player, messages);
			}

			player.closeInventory();

			// The GoodInfo read at click time is handed to the chat listener, which works on that
			// snapshot.
			Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickShopGood(player, shop, goodInfo),
					EasyGuiShop.getInstance());
		} else if (event.getClickType().equals(ClickType.RIGHT)){
			try {
				// A right-click passes the same page and slot to shop.change, and a config error
				// only reports a message.
				shop.change(event.getPageNumber(), event.getSlotNumber());
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
				MessageUtil.sendMessageTo(player, messages);
			}
		}
	}
}
