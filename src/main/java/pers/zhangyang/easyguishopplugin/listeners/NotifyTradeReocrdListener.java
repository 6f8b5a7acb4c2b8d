/*
 * On join, schedules a delayed task that, if the player is still online, reads every stored trade
 * record for them through the shop service, sends one message per record and then deletes them
 * all. The static method does the reading, message building and deleting, so it can be called with
 * any service and any online owner. A database error is printed and reported to the player, and
 * the records then stay for a later join.
 */
package pers.zhangyang.easyguishopplugin.listeners;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

import pers.zhangyang.easyguishopapi.domain.TradeRecordInfo;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.service.ShopServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

/**
 * Tells a player who joins, after time-of-notify ticks, of the trades made in their shops while
 * they were away, and then deletes those records.
 */
public class NotifyTradeReocrdListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // The delay is the configured notify time in ticks, counted from the join.
        new BukkitRunnable() {
            @Override
            public void run() {
                // A player who left again keeps the records for the next join.
                if (!player.isOnline()) {
                    return;
                }
                try {
                    // A fresh service is built on each run of the task.
                    tellTradeRecords(player, InvocationUtil.getService(new ShopServiceImp()));
                } catch (SQLException e) {
                    e.printStackTrace();
                    MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.sql-exception"));
                }
            }
        }.runTaskLater(EasyGuiShop.getInstance(), EasyGuiShop.getTimeOfNotify());
    }

    /**
     * Tells the owner of every trade record stored for them, each by its good type, then deletes
     * the records.
     */
    public static void tellTradeRecords(Player owner, ShopService shopService) throws SQLException {
        for (TradeRecordInfo t : shopService.getAllTradeRecord(owner)) {
            HashMap<String, String> replaceMap = new HashMap<>();
            // A sender whose name the server does not know gives the text null, because
            // String.valueOf turns a null name into that word.
            replaceMap.put("\\{player\\}", String.valueOf(Bukkit.getOfflinePlayer(UUID.fromString(t.getTradeRecordSenderUuid())).getName()));
            replaceMap.put("\\{shop\\}", t.getTradeRecordShopName());
            replaceMap.put("\\{good\\}", t.getTradeRecordGoodName());
            replaceMap.put("\\{amount\\}", String.valueOf(t.getTradeRecordAmount()));
            // A currency other than these two leaves {currency} without a value in the map.
            if (t.getTradeRecordCurrency().equals("Vault")) {
                replaceMap.put("\\{currency\\}", EasyGuiShop.getNameOfVault());
            } else if (t.getTradeRecordCurrency().equals("PlayerPoints")) {
                replaceMap.put("\\{currency\\}", EasyGuiShop.getNameOfPlayerPoints());
            }
            // A negative decimal setting shows worth and tax as stored; zero or more passes both
            // through NumberUtil.setScale with that many places.
            if (EasyGuiShop.getShowLengthOfDecimal() >= 0) {
                replaceMap.put("\\{worth\\}", String.valueOf(NumberUtil.setScale(t.getTradeRecordWorth(), EasyGuiShop.getShowLengthOfDecimal())));
                replaceMap.put("\\{tax\\}", String.valueOf(NumberUtil.setScale(t.getTradeRecordTax(), EasyGuiShop.getShowLengthOfDecimal())));
            } else {
                replaceMap.put("\\{worth\\}", String.valueOf(t.getTradeRecordWorth()));
                replaceMap.put("\\{tax\\}", String.valueOf(t.getTradeRecordTax()));
            }
            // A 收购 good is one the shop owner buys in, so its record is of someone selling to the
            // owner and takes the sell message; every other type takes the buy message.
            String path = t.getTradeRecordGoodType().equals("收购") ? "message.trade-record-notify-sell" : "message.trade-record-notify-buy";
            MessageUtil.sendMessageTo(owner, MessageUtil.getMessage(path, replaceMap));
        }
        // This runs only after the loop ends, so an exception thrown inside the loop skips the
        // delete and the records stay.
        shopService.deleteAllTradeRecord(owner);
    }
}
