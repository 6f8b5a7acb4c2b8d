/*
 * Collects how many of a clicked shop good a player wants to buy or sell, by waiting for that
 * player's next chat message. The good type decides the direction in both the prompts and the
 * trade: the type 收购 takes the sell path, and every other type takes the buy path. A valid amount
 * becomes a TradeRecordInfo with worth and tax, which is handed to a main-thread task that calls
 * ShopService, reports the result, notifies an online shop owner and reopens a freshly loaded shop
 * GUI. The listener unregisters itself after a cancel, a quit or a started trade, while invalid
 * input leaves it waiting.
 */
package pers.zhangyang.easyguishopplugin.listeners.shop;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.TradeRecordInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.gui.Shop;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.domain.TradeRecordInfoImp;
import pers.zhangyang.easyguishopplugin.gui.MarketImp;
import pers.zhangyang.easyguishopplugin.gui.ShopImp;
import pers.zhangyang.easyguishopplugin.listeners.NotifyTradeReocrdListener;
import pers.zhangyang.easyguishopplugin.service.MarketServiceImp;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;
import pers.zhangyang.easyguishopplugin.utils.UuidUtil;

/**
 * Each instance is bound to one player, one shop GUI and one good; events from other players are
 * ignored.
 */
class ChatGuiWhenClickShopGood implements Listener {
    private Player player;
    private Shop shop;
    /**
     * The good clicked in the shop; its type, price, currency and serialized item data drive every
     * step of the trade.
     */
    private GoodInfo goodInfo;

    public ChatGuiWhenClickShopGood(Player player, Shop shop, GoodInfo goodInfo) {
        this.player = player;
        this.shop = shop;
        this.goodInfo = goodInfo;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!event.getPlayer().equals(this.player)) {
            return;
        }
        // Without this, the listener would outlive the player's session.
        unregisterSelf();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!event.getPlayer().equals(this.player)) {
            return;
        }
        // The answer never reaches public chat, whatever it contains.
        event.setCancelled(true);
        if (event.getMessage().equalsIgnoreCase(EasyGuiShop.getCancel())) {
            // Only the message differs by direction here; cancelling resends the unchanged shop
            // GUI.
            if (this.goodInfo.getGoodType().equals("收购")) {
                List<String> messages = MessageUtil.getMessage("message.success-cancel-sell-good-in-shop");
                MessageUtil.sendMessageTo(this.player, messages);
            }else {
                List<String> messages = MessageUtil.getMessage("message.success-cancel-buy-good-in-shop");
                MessageUtil.sendMessageTo(this.player, messages);
            }
            backToShowAllGood();
            unregisterSelf();
            return;
        }

        String message = event.getMessage();
        // A message with a space re-sends the usage text and keeps the listener registered for
        // another try.
        if (message.contains(" ")) {
            if (this.goodInfo.getGoodType().equals("收购")) {
                List<String> messages = MessageUtil.getMessage("message.how-to-sell-good-in-shop");
                MessageUtil.sendMessageTo(this.player, messages);
            }else {
                List<String> messages = MessageUtil.getMessage("message.how-to-buy-good-in-shop");
                MessageUtil.sendMessageTo(this.player, messages);
            }
            return;
        }

        int amount;
        // The sell-all word, compared ignoring case, uses the number of matching items the player
        // holds, counted after deserializing the good's item data; this count does not go through
        // the zero check below.
        if (message.equalsIgnoreCase(EasyGuiShop.getNameOfSellAll())) {
            try {
                amount = InventoryUtil.computeItemHave(ItemStackUtil.itemStackDeserialize(this.goodInfo.getGoodData()), this.player);
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();

                List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                MessageUtil.sendMessageTo(this.player, messages);
                return;
            }
        }else {
            try {
                // parseInt also throws for values outside the int range, such as 3000000000, which
                // leads to the usage message.
                amount = Integer.parseInt(message);
            } catch (NumberFormatException e) {
                if (this.goodInfo.getGoodType().equals("收购")) {
                    List<String> messages = MessageUtil.getMessage("message.how-to-sell-good-in-shop");
                    MessageUtil.sendMessageTo(this.player, messages);
                }else {
                    List<String> messages = MessageUtil.getMessage("message.how-to-buy-good-in-shop");
                    MessageUtil.sendMessageTo(this.player, messages);
                }
                return;
            }
            // Zero and negative amounts are turned down.
            if (amount <= 0) {
                if (this.goodInfo.getGoodType().equals("收购")) {
                    List<String> messages = MessageUtil.getMessage("message.how-to-sell-good-in-shop");
                    MessageUtil.sendMessageTo(this.player, messages);
                }else {
                    List<String> messages = MessageUtil.getMessage("message.how-to-buy-good-in-shop");
                    MessageUtil.sendMessageTo(this.player, messages);
                }
                return;
            }
        }
        // The record is filled before the service call: the player is the sender, the shop owner
        // is the receiver, and a fresh UUID identifies the record.
        TradeRecordInfo tradeRecordInfo = new TradeRecordInfoImp();
        tradeRecordInfo.setTradeRecordShopName(this.shop.getShopInfo().getShopName());
        tradeRecordInfo.setTradeRecordSenderUuid(this.player.getUniqueId().toString());
        tradeRecordInfo.setTradeRecordReceiverUuid(this.shop.getShopInfo().getShopOwnerUuid());
        tradeRecordInfo.setTradeRecordUuid(UuidUtil.getUUID());
        tradeRecordInfo.setTradeRecordAmount(amount);
        tradeRecordInfo.setTradeRecordGoodType(this.goodInfo.getGoodType());
        tradeRecordInfo.setTradeRecordGoodName(this.goodInfo.getGoodName());
        // Worth is price times amount; for a price of 2.5 and an amount of 4 it is 10.0.
        tradeRecordInfo.setTradeRecordWorth(this.goodInfo.getGoodPrice() * amount);
        if (goodInfo.getGoodCurrency().equals("Vault")) {
            // Vault tax is worth times the configured rate; with a rate of 0.05, the worth of 10.0
            // above gives a tax of 0.5.
            tradeRecordInfo.setTradeRecordTax(this.goodInfo.getGoodPrice() * amount * EasyGuiShop.getTax());
        }
        if (goodInfo.getGoodCurrency().equals("PlayerPoints")) {
            // PlayerPoints tax uses its own rate and goes through NumberUtil.getIntFromDouble; for
            // any other currency, no tax is set here.
            tradeRecordInfo.setTradeRecordTax(NumberUtil.getIntFromDouble(this.goodInfo.getGoodPrice() * amount * EasyGuiShop.getTaxOfPlayerPoints()));
        }
        tradeRecordInfo.setTradeRecordCurrency(this.goodInfo.getGoodCurrency());
        if (this.goodInfo.getGoodType().equals("收购")) {
            sell(this.goodInfo, amount, tradeRecordInfo);
        }else {
            buy(this.goodInfo, amount, tradeRecordInfo);
        }


        // At this point the trade task is only scheduled, so the listener is removed before the
        // trade runs and later chat is no longer intercepted.
        unregisterSelf();
    }

    private void unregisterSelf() {
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
        PlayerQuitEvent.getHandlerList().unregister(this);
    }

    private void sell(GoodInfo good, int amount, TradeRecordInfo tradeRecordInfo) {
        // runTask moves the service call and the GUI work out of the chat event and onto the main
        // server thread on the next tick.
        new BukkitRunnable(){
            @Override
            public void run() {
                try {
                    ShopService tradeService = InvocationUtil.getService(new ShopServiceImp());
                    // The service returns the tax it applied, and that value is shown in the
                    // message rather than the one precomputed in the record.
                    double tax = tradeService.sell(player, good, amount, tradeRecordInfo);

                    HashMap<String, String> replaceMap = new HashMap<>();
                    // A non-negative decimal length rounds tax and worth for display, while a
                    // negative one prints the raw double.
                    if (EasyGuiShop.getShowLengthOfDecimal() >= 0) {
                        // The keys are written as regex patterns with escaped braces for the {tax}
                        // and {worth} placeholders.
                        replaceMap.put("\\{tax\\}", String.valueOf(NumberUtil.setScale(tax, EasyGuiShop.getShowLengthOfDecimal())));
                        replaceMap.put("\\{worth\\}", String.valueOf(NumberUtil.setScale(good.getGoodPrice() * amount, EasyGuiShop.getShowLengthOfDecimal())));
                    }else {
                        replaceMap.put("\\{tax\\}", String.valueOf(tax));
                        replaceMap.put("\\{worth\\}", String.valueOf(good.getGoodPrice() * amount));
                    }
                    // Only Vault and PlayerPoints set a currency name; any other currency leaves
                    // {currency} without a replacement entry.
                    if (good.getGoodCurrency().equals("Vault")) {
                        replaceMap.put("\\{currency\\}", EasyGuiShop.getNameOfVault());
                    }else if (good.getGoodCurrency().equals("PlayerPoints")) {
                        replaceMap.put("\\{currency\\}", EasyGuiShop.getNameOfPlayerPoints());
                    }
                    MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.success-sell-good-in-shop", replaceMap));

                    // The receiver UUID in the record is the shop owner's, so an online owner is
                    // told about new trade records at once.
                    OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(tradeRecordInfo.getTradeRecordReceiverUuid()));
                    if (owner.isOnline()) {
                        NotifyTradeReocrdListener.tellTradeRecords(owner.getPlayer(), tradeService);
                    }

                    // Reloads the goods from the service instead of reusing the old list, so the
                    // GUI reflects the state after the trade.
                    backToShowAllGoodRefresh();
                } catch (SQLException e) {
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                    e.printStackTrace();
                } catch (EasyGuiShopException e) {
                    MessageUtil.sendMessageTo(player, e.getMessages());
                    backToShowAllGoodRefresh();
                } catch (InvalidConfigurationException e) {
                    e.printStackTrace();

                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }
            }
        }.runTask(EasyGuiShop.getInstance());
    }

    /**
     * This mirrors sell for buying.
     */
    private void buy(GoodInfo good, int amount, TradeRecordInfo tradeRecordInfo) {
        // Unlike sell, the service's buy call returns nothing that is used, and the success
        // message carries only worth and currency, with no tax.
        new BukkitRunnable(){
            @Override
            public void run() {
                try {
                    ShopService tradeService = InvocationUtil.getService(new ShopServiceImp());
                    tradeService.buy(player, good, amount, tradeRecordInfo);

                    HashMap<String, String> replaceMap = new HashMap<>();
                    if (EasyGuiShop.getShowLengthOfDecimal() >= 0) {
                        replaceMap.put("\\{worth\\}", String.valueOf(NumberUtil.setScale(good.getGoodPrice() * amount, EasyGuiShop.getShowLengthOfDecimal())));
                    }else {
                        replaceMap.put("\\{worth\\}", String.valueOf(good.getGoodPrice() * amount));
                    }
                    if (good.getGoodCurrency().equals("Vault")) {
                        replaceMap.put("\\{currency\\}", EasyGuiShop.getNameOfVault());
                    }else if (good.getGoodCurrency().equals("PlayerPoints")) {
                        replaceMap.put("\\{currency\\}", EasyGuiShop.getNameOfPlayerPoints());
                    }
                    List<String> messages = MessageUtil.getMessage("message.success-buy-good-in-shop", replaceMap);
                    MessageUtil.sendMessageTo(player, messages);

                    OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(tradeRecordInfo.getTradeRecordReceiverUuid()));
                    if (owner.isOnline()) {
                        NotifyTradeReocrdListener.tellTradeRecords(owner.getPlayer(), tradeService);
                    }

                    backToShowAllGoodRefresh();
                } catch (SQLException e) {
                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                    e.printStackTrace();
                } catch (EasyGuiShopException e) {
                    MessageUtil.sendMessageTo(player, e.getMessages());
                    backToShowAllGoodRefresh();
                } catch (InvalidConfigurationException e) {
                    e.printStackTrace();

                    List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
                    MessageUtil.sendMessageTo(player, messages);
                }
            }
        }.runTask(EasyGuiShop.getInstance());
    }

    /**
     * Runs after the configured interval and rebuilds the shop GUI from a fresh getAllGood call,
     * keeping the previous last GUI.
     */
    private void backToShowAllGoodRefresh() {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    ShopService shopService = InvocationUtil.getService(new ShopServiceImp());
                    List<GoodInfo> goodInfos = shopService.getAllGood(shop.getShopInfo());
                    new ShopImp(shop.getShopInfo(), goodInfos, shop.getLastGui()).send(player);
                } catch (SQLException e) {
                    e.printStackTrace();

                    List<String> messages = MessageUtil.getMessage("message.sql-exception");
                    MessageUtil.sendMessageTo(player, messages);
                } catch (EasyGuiShopException e) {
                    // When the shop cannot be loaded, the player gets the service messages and is
                    // sent to the market list of all shops.
                    MessageUtil.sendMessageTo(player, e.getMessages());

                    try {
                        MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
                        new MarketImp(marketService.getAllShop()).send(player);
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
     * Used on cancel: shows the shop object as it was, without reloading the goods.
     */
    private void backToShowAllGood() {
        new BukkitRunnable() {
            @Override
            public void run() {
                shop.send(player);
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getInterval());
    }
}
