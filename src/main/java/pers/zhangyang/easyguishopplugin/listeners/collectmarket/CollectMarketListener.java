/*
 * Reacts to clicks inside the collect market GUI, which arrive as PlayerClickCollectMarketEvent.
 * Every handler receives each click and filters on the slot. Slots 45 and 53 page, 0–44 are shop
 * cells, 47 starts a chat search, 49 goes back, and 52 refreshes. These slot sets do not overlap,
 * so at most one handler acts on a click. On a shop cell the click type picks the action.
 * Shift-right uncollects the shop, left opens it, and right calls change. SQL and deserialization
 * failures become configured messages. An EasyGuiShopException shows its own messages and rebuilds
 * the market from the service.
 */
package pers.zhangyang.easyguishopplugin.listeners.collectmarket;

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
import pers.zhangyang.easyguishopapi.events.PlayerClickCollectMarketEvent;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.CollectMarket;
import pers.zhangyang.easyguishopapi.gui.MyGui;
import pers.zhangyang.easyguishopapi.service.CollectMarketService;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.gui.CollectMarketImp;
import pers.zhangyang.easyguishopplugin.gui.ShopImp;
import pers.zhangyang.easyguishopplugin.service.CollectMarketServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class CollectMarketListener implements Listener {

    /**
     * 玩家点击翻页时事件
     */
    @EventHandler
    public void onClickChangePage(PlayerClickCollectMarketEvent event) {
        Player player = event.getPlayer();
        // Any slot other than 53 or 45 falls through with no effect; the shop-cell handler
        // excludes both because they are above 44.
        if (event.getSlotNumber() == 53) {
            event.getCollectMarket().next(player);
            return;
        }
        if (event.getSlotNumber() == 45) {
            event.getCollectMarket().previous(player);
            return;
        }
    }

    /**
     * 玩家点击集市格子时事件
     */
    @EventHandler
    public void clickShop(PlayerClickCollectMarketEvent event) {
        // Only the 45 top cells (five rows of nine) hold shops; page number plus slot then locate
        // the ShopInfo, e.g. page 2, slot 10.
        if (event.getSlotNumber() < 0 || event.getSlotNumber() > 44) {
            return;
        }
        Player player = event.getPlayer();
        CollectMarket collectMarket = event.getCollectMarket();
        ShopInfo shopInfo = collectMarket.getShopInfo(event.getPageNumber(), event.getSlotNumber());
        MyGui lastGui = collectMarket.getLastGui(); // 获取集市上一个页面的GUI, 在刷新集市的情况下使用
        // After uncollecting, the full list is fetched again and a new CollectMarketImp is opened,
        // because the current view still holds the removed shop.
        if (event.getClickType().equals(ClickType.SHIFT_RIGHT)) {
            try {
                CollectMarketService service = InvocationUtil.getService(new CollectMarketServiceImp());
                service.deCollectCollectManager(player, shopInfo); // 取消收藏
                List<ShopInfo> shopInfos = service.openCollectManager(player); // 刷新收藏集市
                new CollectMarketImp(shopInfos, player, lastGui).send(player);
                List<String> messages = MessageUtil.getMessage("message.success-de-collect-shop-in-collect-market");
                MessageUtil.sendMessageTo(player, messages);
            } catch (SQLException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.sql-exception");
                MessageUtil.sendMessageTo(player, messages);
            } catch (EasyGuiShopException e) {
                MessageUtil.sendMessageTo(player, e.getMessages());
                try {
                    CollectMarketService service = InvocationUtil.getService(new CollectMarketServiceImp());
                    List<ShopInfo> shopInfos = service.openCollectManager(player);
                    new CollectMarketImp(shopInfos, player, lastGui).send(player);
                }catch (SQLException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }catch (InvalidConfigurationException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(player, messages);
            }
        }else if (event.getClickType().equals(ClickType.LEFT)) {
            try {
                ShopService service = InvocationUtil.getService(new ShopServiceImp());
                List<GoodInfo> goodInfos = service.getAllGood(shopInfo);
                new ShopImp(shopInfo, goodInfos, event.getCollectMarket()).send(player);
                List<String> messages = MessageUtil.getMessage("message.success-open-shop-in-collect-market");
                MessageUtil.sendMessageTo(player, messages);
            }  catch (SQLException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.sql-exception");
                MessageUtil.sendMessageTo(player, messages);
            } catch (EasyGuiShopException e) {
                MessageUtil.sendMessageTo(player, e.getMessages());
                try {
                    CollectMarketService service = InvocationUtil.getService(new CollectMarketServiceImp());
                    List<ShopInfo> shopInfos = service.openCollectManager(player);
                    new CollectMarketImp(shopInfos, player, event.getCollectMarket().getLastGui()).send(player);
                }catch (SQLException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }catch (InvalidConfigurationException ex) {
                    ex.printStackTrace();
                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(player, messages);
            }
        } else if (event.getClickType().equals(ClickType.RIGHT)) {
            try {
                collectMarket.change(event.getPageNumber(), event.getSlotNumber());
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(player, messages);
            }
        }
    }

    /**
     * 玩家点击查找时事件
     */
    @EventHandler
    public void clickSearch(PlayerClickCollectMarketEvent event) {
        // Slot 47 starts a search: the hint is sent first, then the inventory is closed so the
        // player can type.
        if (event.getSlotNumber() != 47) { return; }
        Player player = event.getPlayer();
        MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.how-to-search-shop-in-collect-market")); // 提示玩家输入
        player.closeInventory(); // 关掉刚开的gui
        // 监听玩家聊天事件
        Bukkit.getPluginManager().registerEvents(new ChatGuiWhenClickCollectMarketSearchName(event.getCollectMarket(), player), EasyGuiShop.getInstance()); // 用户输入搜索名称
    }

    @EventHandler
    public void clickRefresh(PlayerClickCollectMarketEvent event) {
        // Refresh rebuilds the market from the service but keeps the same last GUI, so "back"
        // is unchanged.
        if (event.getSlotNumber() != 52) { return; }
        Player player = event.getPlayer();
        CollectMarketService service = null;
        try {
            service = InvocationUtil.getService(new CollectMarketServiceImp());
            List<ShopInfo> shopInfos = service.openCollectManager(player);
            new CollectMarketImp(shopInfos, player, event.getCollectMarket().getLastGui()).send(player);
            // The success message is sent only after the new market opened, because any exception
            // skips it.
            MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-refresh-in-collect-market"));
        } catch (SQLException e) {
            e.printStackTrace();
            List<String> messages = MessageUtil.getMessage("message.sql-exception");
            MessageUtil.sendMessageTo(player, messages);
        }  catch (InvalidConfigurationException e) {
            e.printStackTrace();
            List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
            MessageUtil.sendMessageTo(player, messages);
        }
    }

    /**
     * 玩家点击返回时事件
     */
    @EventHandler
    public void clickBack(PlayerClickCollectMarketEvent event) {
        // The back call happens before the message is sent, and the message goes out whenever slot
        // 49 is clicked.
        if (event.getSlotNumber() != 49) { return; }
        Player player = event.getPlayer();
        event.getCollectMarket().back(player);
        List<String> messages = MessageUtil.getMessage("message.success-back-market-in-collect-market");
        MessageUtil.sendMessageTo(player, messages);
    }
}
