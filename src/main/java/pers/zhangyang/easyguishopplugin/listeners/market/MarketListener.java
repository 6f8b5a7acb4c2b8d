/*
 * Routes clicks in the market GUI by slot number to paging, shop actions, search, shop management,
 * icon buying, collections and refresh. Every handler receives each PlayerClickMarketEvent and
 * returns unless the slot is one of its own. Slots 0 to 44 hold shops and 45 to 53 hold the
 * controls. Most actions fetch data through a service obtained from InvocationUtil and open a new
 * GUI, then send a success message. A success message is therefore only sent once the GUI was
 * opened. SQL and configuration failures are printed and reported to the player through fixed
 * message keys.
 */
package pers.zhangyang.easyguishopplugin.listeners.market;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.events.PlayerClickMarketEvent;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.Market;
import pers.zhangyang.easyguishopapi.service.CollectMarketService;
import pers.zhangyang.easyguishopapi.service.IconBuyService;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.CollectMarketImp;
import pers.zhangyang.easyguishopplugin.gui.IconBuyImp;
import pers.zhangyang.easyguishopplugin.gui.MarketImp;
import pers.zhangyang.easyguishopplugin.gui.MarketManagerImp;
import pers.zhangyang.easyguishopplugin.gui.ShopImp;
import pers.zhangyang.easyguishopplugin.service.CollectMarketServiceImp;
import pers.zhangyang.easyguishopplugin.service.IconBuyServiceImp;
import pers.zhangyang.easyguishopplugin.service.MarketManagerServiceImp;
import pers.zhangyang.easyguishopplugin.service.MarketServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class MarketListener implements Listener {
	
	/**
	 * Slot 53 pages forward and slot 45 back on the event's own market object, so its current
	 * list, including search results, is kept. Any other slot falls through without effect.
	 */
	@EventHandler
	public void onClickChange(PlayerClickMarketEvent event) {
		
		Player player = event.getPlayer();
		
		// 点击换页
		if (event.getSlotNumber() == 53) {
			// 下一页
			event.getMarket().next(player);
			return;
		} else if (event.getSlotNumber() == 45) {
			// 上一页
			event.getMarket().previous(player);
			return;
		}
	}
	
	/**
	 * Acts on the shop slots; the click type chooses the action for the shop at that page and
	 * slot. Click types other than the four checked below do nothing.
	 */
	@EventHandler
	public void onClickShop(PlayerClickMarketEvent event) {
		// Slots outside 0 to 44 are controls, handled by the other methods of this listener.
		if (!(event.getSlotNumber() >= 0 && event.getSlotNumber() <= 44)) {
			return;
		}
		
		Player player = event.getPlayer();
		// The page number is needed besides the slot, because every page reuses slots 0 to 44 for
		// different shops.
		ShopInfo shopInfo = event.getMarket().getShopInfo(event.getPageNumber(), event.getSlotNumber());// 点击的商店
		Market market = event.getMarket();
		
		// 点击事件
		if (event.getClickType().equals(ClickType.SHIFT_LEFT)) {
			
			// 收藏商店
			try {
				
				MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
				// Shift-left click collects the shop for the clicking player.
				marketService.collectShop(player, shopInfo);
				// After collecting, the full shop list is reloaded into a new market. The page
				// that was open and any search filter are not kept.
				List<ShopInfo> shopInfos = marketService.getAllShop();
				new MarketImp(shopInfos).send(player);
				
				List<String> messages = MessageUtil.getMessage("message.success-collect-shop-in-market");
				MessageUtil.sendMessageTo(player, messages);
				
			} catch (SQLException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.sql-exception");
				MessageUtil.sendMessageTo(player, messages);
				
			} catch (EasyGuiShopException e) {
				
				// The service's own refusal messages are shown first. The player then gets a fresh
				// market of all shops, which needs its own try because that reload can fail as
				// well.
				MessageUtil.sendMessageTo(player, e.getMessages());
				
				MarketService marketService;
				try {
					
					marketService = InvocationUtil.getService(new MarketServiceImp());
					List<ShopInfo> shopInfos = marketService.getAllShop();
					new MarketImp(shopInfos).send(player);
					
				} catch (SQLException e2) {
					e2.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (InvalidConfigurationException e2) {
					e2.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
				MessageUtil.sendMessageTo(player, messages);
			}
			
		} else if (event.getClickType().equals(ClickType.SHIFT_RIGHT)) {
			
			try {
				
				// 取消收藏商店
				MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
				// Shift-right click reverses the collecting, with the same reload and the same
				// error paths as shift-left.
				marketService.deCollectShop(player, shopInfo);
				List<ShopInfo> shopInfos = marketService.getAllShop();
				new MarketImp(shopInfos).send(player);
				
				List<String> messages = MessageUtil.getMessage("message.success-de-collect-shop-in-market");
				MessageUtil.sendMessageTo(player, messages);
				
			} catch (SQLException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.sql-exception");
				MessageUtil.sendMessageTo(player, messages);
			} catch (EasyGuiShopException e) {
				MessageUtil.sendMessageTo(player, e.getMessages());
				
				MarketService marketService;
				try {
					
					marketService = InvocationUtil.getService(new MarketServiceImp());
					List<ShopInfo> shopInfos = marketService.getAllShop();
					new MarketImp(shopInfos).send(player);
					
				} catch (SQLException e2) {
					e2.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (InvalidConfigurationException e2) {
					e2.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
				MessageUtil.sendMessageTo(player, messages);
			}
			
		} else if (event.getClickType().equals(ClickType.LEFT)) {
			
			try {
				// 打开商店
				ShopService shopService = InvocationUtil.getService(new ShopServiceImp());
				// Left click loads every good of the clicked shop before the shop view is built.
				List<GoodInfo> goodInfos = shopService.getAllGood(shopInfo);
				// The current market object is passed to the shop view as it is, not rebuilt, so
				// its page and contents are the ones the shop view holds.
				new ShopImp(shopInfo, goodInfos, market).send(player);
				
				List<String> messages = MessageUtil.getMessage("message.success-open-shop-in-market");
				MessageUtil.sendMessageTo(player, messages);
				
			} catch (SQLException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.sql-exception");
				MessageUtil.sendMessageTo(player, messages);
				
			} catch (EasyGuiShopException e) {
				
				MessageUtil.sendMessageTo(player, e.getMessages());
				
				MarketService marketService;
				try {
					
					marketService = InvocationUtil.getService(new MarketServiceImp());
					List<ShopInfo> shopInfos = marketService.getAllShop();
					new MarketImp(shopInfos).send(player);
					
				} catch (SQLException e2) {
					e2.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.sql-exception");
					MessageUtil.sendMessageTo(player, messages);
				} catch (InvalidConfigurationException e2) {
					e2.printStackTrace();
					List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
					MessageUtil.sendMessageTo(player, messages);
				}
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
				MessageUtil.sendMessageTo(player, messages);
			}
			
		} else if (event.getClickType().equals(ClickType.RIGHT)){
			// 展示信息
			try {
				// Right click changes the market in place at this page and slot instead of opening
				// a new GUI. Only a configuration error can reach the player here.
				market.change(event.getPageNumber(), event.getSlotNumber());
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
				List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
				MessageUtil.sendMessageTo(player, messages);
			}
			
		}
	}
	
	@EventHandler
	public void clickSearch(PlayerClickMarketEvent event) {
		
		// Slot 47 starts a search typed in chat.
		if (event.getSlotNumber() != 47) {
			return;
		}
		
		Player player = event.getPlayer();
		MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-shop-in-market"));
		// The inventory is closed so the player can type. The market object itself is kept by the
		// chat listener, which shows it again if the player cancels.
		player.closeInventory();
		
		// A new listener is created and registered for each click. It removes itself after a
		// search, a cancel or a quit.
		Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickMarketSearch(event.getMarket(), player), EasyGuiShop.getInstance());
	}
	
	@EventHandler
	public void clickManage(PlayerClickMarketEvent event) {
		
		// Slot 48 opens the management view for the clicking player's shops.
		if (event.getSlotNumber() != 48) {
			return;
		}
		
		Player player = event.getPlayer();
		Market market = event.getMarket();

		try {
			MarketManagerService marketManagerService = InvocationUtil.getService(new MarketManagerServiceImp());
			// Only the shops belonging to the clicking player are loaded, not the whole market.
			List<ShopInfo> shops = marketManagerService.getAllMyShop(player);
			// The current market is passed along with the player and their shops.
			new MarketManagerImp(player, shops, market).send(player);
			
			List<String> messages = MessageUtil.getMessage("message.success-open-market-manager-in-market");
			MessageUtil.sendMessageTo(player, messages);
			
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
	
	@EventHandler
	public void clickIconBuy(PlayerClickMarketEvent event) {
		// Slot 50 opens the icon buying view with every icon entry from the service.
		if (event.getSlotNumber() != 50) {
			return;
		}
		
		Player player = event.getPlayer();
		Market market = event.getMarket();
		
		try {
			IconBuyService iconBuyService = InvocationUtil.getService(new IconBuyServiceImp());
			List<IconInfo> iconInfos = iconBuyService.getAllIconInfo();
			// As with the other views, the market that was open is handed to the icon view.
			new IconBuyImp(iconInfos, market).send(player);

			List<String> messages = MessageUtil.getMessage("message.success-open-icon-buy-in-market");
			MessageUtil.sendMessageTo(player, messages);
			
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
	
	@EventHandler
	public void clickRefresh(PlayerClickMarketEvent event) {
		// Slot 52 refreshes the market by reloading every shop into a new market. The page that
		// was open and any search filter are dropped.
		if (event.getSlotNumber() != 52) {
			return;
		}
		
		Player player = event.getPlayer();
		try {
			MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
			List<ShopInfo> shopInfos = marketService.getAllShop();
			// The success message is only sent after the new market opens, so a failed reload
			// shows just the error message.
			new MarketImp(shopInfos).send(player);
			
			MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-refresh-in-market"));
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
	
	@EventHandler
	public void clickCollect(PlayerClickMarketEvent event) {
		// Slot 51 opens the collection view for the clicking player.
		if (event.getSlotNumber() != 51) {
			return;
		}
		
		Player player = event.getPlayer();
		Market market = event.getMarket();
		
		try {
			CollectMarketService collectMarketService = InvocationUtil.getService(new CollectMarketServiceImp());
			// The list of shops for this player comes from the collection service's
			// openCollectManager.
			List<ShopInfo> shopInfos = collectMarketService.openCollectManager(player);
			// The view receives the shop list, the player and the market that was open.
			new CollectMarketImp(shopInfos, player, market).send(player);
			
			List<String> messages = MessageUtil.getMessage("message.success-open-collect-market-in-market");
			MessageUtil.sendMessageTo(player, messages);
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
}
