/*
 * Runs a player shop on top of three DAOs: it checks that shops and goods exist, lists or searches
 * a shop's goods, reads and deletes a player's trade records, and carries out buying and selling.
 * Buy and sell first re-read the good from the database and reject the trade if it is gone or its
 * price or currency differs from the caller's copy. They then check stock or capacity and the
 * player's inventory, and move Vault money or PlayerPoints between the player and the shop owner.
 * After that transfer they insert the caller's trade record, update the stored rest count unless
 * the good is marked "无限", and move the items. They return the service fee.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.domain.TradeRecordInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.ShopService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.GoodDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.dao.TradeRecordDao;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

public class ShopServiceImp implements ShopService {

    /**
     * The constructor creates these DAOs and every method uses them; any SQLException from a DAO
     * call propagates to the caller.
     */
    ShopDao shopDao;
    GoodDao goodDao;
    TradeRecordDao tradeRecordDao;

    /**
     * Each DAO is created once per service instance.
     */
    public ShopServiceImp() throws SQLException {
        // If any DAO constructor throws SQLException, construction fails and no service instance
        // is returned.
        this.shopDao = new ShopDao();
        this.goodDao = new GoodDao();
        this.tradeRecordDao = new TradeRecordDao();
    }

    @Override
    public List<TradeRecordInfo> getAllTradeRecord(OfflinePlayer player) throws SQLException {
        // Records are keyed by the player's UUID in string form, so the lookup works for an
        // OfflinePlayer as well.
        return tradeRecordDao.get(player.getUniqueId().toString());
    }

    @Override
    public void deleteAllTradeRecord(OfflinePlayer player) throws SQLException {
        // Deletes by the same UUID string key that getAllTradeRecord reads with.
        tradeRecordDao.delete(player.getUniqueId().toString());
    }

    @Override
    public List<GoodInfo> searchAllGoodByType(ShopInfo shop, String type) throws SQLException, EasyGuiShopException {
        // The shop is re-read by its UUID, so a ShopInfo whose shop has since been removed ends in
        // a failure message instead of a search.
        if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-search-good-by-type-in-shop-because-shop-not-exist"));
        }

        return goodDao.searchAllGoodByType(type, shop.getShopUuid());
    }

    /**
     * Buys amount units of good for the player and returns the fee; the caller supplies the
     * finished TradeRecordInfo, which is inserted only after the money has moved.
     */
    @Override
    public double buy(Player player, GoodInfo good, int amount, TradeRecordInfo tradeRecordInfo) throws SQLException, EasyGuiShopException, InvalidConfigurationException {
        //商品如果不存在, 购买失败
        if (goodDao.selectByGoodUuid(good.getGoodUuid()) == null) {
            // Every check before the first withdrawal throws EasyGuiShopException with a
            // configured message, so a failed check leaves balances, stock and inventory as they
            // were.
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-good-not-exist"));
        }
        //价格变更, 购买失败
        if (good.getGoodPrice() != goodDao.selectPriceByGoodUuid(good.getGoodUuid())) {
            // Prices are compared with != on doubles, so the caller's price must equal the stored
            // one exactly; a caller holding 10.0 while the database has 10.5 is rejected.
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-good-price-change"));
        }
        //货币种类变更, 购买失败
        if (!good.getGoodCurrency().equals(goodDao.selectByGoodUuid(good.getGoodUuid()).getGoodCurrency())) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-good-currency-change"));
        }
        //购买物品超过所售剩余数量, 购买失败
        int restGood = goodDao.selectRestByGoodUuid(good.getGoodUuid());
        // Stock is enforced only for finite goods, judged here from the caller's copy of the
        // infinity field. Example: rest 5, amount 8, not "无限" gives a rejection.
        if (restGood < amount && !good.getGoodInfinity().equals("无限")) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-no-more-for-buy"));
        }
        //玩家背包剩余空间不足, 购买失败
        int restSpace = InventoryUtil.checkSpace(player, ItemStackUtil.itemStackDeserialize(good.getGoodData()));
        // checkSpace gets the deserialized item, and its result is compared with amount as an item
        // count: room for 64 with an amount of 70 fails.
        if (restSpace < amount) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-player-inventory-full"));
        }
        // Currency names are matched ignoring case here, while the earlier currency-change check
        // uses case-sensitive equals.
        if (good.getGoodCurrency().equalsIgnoreCase("Vault")) {
            //没有安装Vault, 购买失败
            if (!EasyGuiShop.isVault()) {
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-not-install-vault"));
            }

            //计算玩家余额
            double playerMoney = EasyGuiShop.getEconomy().getBalance(player);
            // Total price is the unit price times amount, e.g. 2.5 × 4 = 10.0; the fee is later
            // taken from this total.
            double needMoney = good.getGoodPrice() * amount;
            //玩家余额不足, 购买失败
            if (needMoney > playerMoney) {
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-you-no-money"));
            }
            //扣除玩家金钱
            EasyGuiShop.getEconomy().withdrawPlayer(player, needMoney);

            //获取店主
            OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(shopDao.selectOwnerUuidByShopUuid(good.getGoodShopUuid())));
            //计算应付服务费
            double tax = needMoney * EasyGuiShop.getTax();
            //如果做无限商店则不进行货币交易
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                //给店主加入金钱
                EasyGuiShop.getEconomy().depositPlayer(owner, needMoney - tax);
            }

            //写入交易记录
            tradeRecordDao.insert(tradeRecordInfo);
            //如果不是无限商店则要进行商品数量上的修改
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                // The new rest comes from restGood, read before any money moved, e.g. rest 10 and
                // amount 3 stores 7.
                goodDao.updateRestByGoodUuid(good.getGoodUuid(), restGood - amount);
            }
            //给玩家进行发放物品
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(good.getGoodData());
            // Items are handed out last, after payment, the trade record and the stock update.
            InventoryUtil.addItem(player, itemStack, amount);

            // The buyer pays the full total, and for a finite good the owner receives the total
            // minus the fee: total 100 at tax rate 0.05 gives fee 5 and 95 to the owner. For an
            // infinite good the owner receives nothing.
            return tax;
        } else if (good.getGoodCurrency().equalsIgnoreCase("PlayerPoints")) {
            //没有安装PlayerPoints, 购买失败
            if (!EasyGuiShop.isPlayerPoints()) {
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-not-install-player-points"));
            }

            //计算玩家余额
            int points = EasyGuiShop.getPlayerPointsAPI().look(player.getUniqueId());
            //玩家余额不足, 购买失败
            if (points < good.getGoodPrice() * amount) {
                // The balance check uses the unconverted price × amount, while the amount taken
                // runs the unit price through NumberUtil.getIntFromDouble before multiplying by
                // amount.
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-buy-good-in-shop-because-no-points"));
            }
            //扣除玩家积分
            EasyGuiShop.getPlayerPointsAPI().take(player.getUniqueId(), NumberUtil.getIntFromDouble(good.getGoodPrice()) * amount);

            //获取店主
            OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(shopDao.selectOwnerUuidByShopUuid(good.getGoodShopUuid())));
            //计算应付服务费
            double tax = NumberUtil.getIntFromDouble(good.getGoodPrice() * amount * EasyGuiShop.getTaxOfPlayerPoints());
            //如果做无限商店则不进行货币交易
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                //给店主加入积分
                EasyGuiShop.getPlayerPointsAPI().give(owner.getUniqueId(), NumberUtil.getIntFromDouble(good.getGoodPrice() * amount - tax));
            }

            //写入交易记录
            tradeRecordDao.insert(tradeRecordInfo);
            //如果不是无限商店则要进行商品数量上的修改
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                goodDao.updateRestByGoodUuid(good.getGoodUuid(), restGood - amount);
            }
            //给玩家进行发放物品
            ItemStack itemStack = ItemStackUtil.itemStackDeserialize(good.getGoodData());
            InventoryUtil.addItem(player, itemStack, amount);

            // The fee applies the PlayerPoints tax rate to price × amount and is converted with
            // getIntFromDouble; a finite good's owner receives the converted total minus that fee.
            return tax;
        }
        // Reached when the currency is neither Vault nor PlayerPoints: nothing is transferred, no
        // record is written, no item is given and 0 is returned.
        return 0;
    }

    /**
     * Sells amount units from the player to the good's shop. It mirrors buy, with the roles
     * reversed: the owner pays, the stock rises and the items leave the player's inventory.
     */
    @Override
    public double sell(Player player, GoodInfo good, int amount, TradeRecordInfo tradeRecordInfo) throws SQLException, EasyGuiShopException, InvalidConfigurationException {
        //商品如果不存在, 出售失败
        if (goodDao.selectByGoodUuid(good.getGoodUuid()) == null) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-good-not-exist"));
        }
        //价格变更, 出售失败
        if (good.getGoodPrice() != goodDao.selectByGoodUuid(good.getGoodUuid()).getGoodPrice()) {
            // Unlike buy, the stored price is read through the full good row; both comparisons are
            // exact double equality.
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-good-price-change"));
        }
        //货币种类变更, 出售失败
        if (!good.getGoodCurrency().equals(goodDao.selectByGoodUuid(good.getGoodUuid()).getGoodCurrency())) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-good-currency-change"));
        }
        //玩家不存在所售物品或数量不足, 出售失败
        ItemStack itemStack = ItemStackUtil.itemStackDeserialize(good.getGoodData());
        // The stack deserialized here is reused by removeItem at the end, so the count checked and
        // the items removed refer to the same item.
        int have = InventoryUtil.computeItemHave(itemStack, player);
        if (have < amount) {
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-you-no-such-amount-item"));
        }
        //计算所收容量
        int rest = goodDao.selectRestByGoodUuid(good.getGoodUuid());
        // max is the shop's purchase capacity for this good and rest its current stock, so the
        // room left is max - rest.
        int max = goodDao.selectMaxByGoodUuid(good.getGoodUuid());
        //如果所出售数量已经超过所欲收数量, 出售失败
        if (max >= 0 && amount > max - rest && !goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
            // Capacity applies only when max is non-negative and the good is not "无限". Example:
            // max 64, rest 60, amount 5 gives 5 > 4, so the sale is rejected.
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-no-more-space"));
        }
        if (good.getGoodCurrency().equalsIgnoreCase("Vault")) {
            //没有安装Vault, 出售失败
            if (!EasyGuiShop.isVault()) {
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-not-install-vault"));
            }

            //计算玩家应该得到的金钱
            double moneyGet = amount * good.getGoodPrice();
            //计算店主余额
            OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(shopDao.selectOwnerUuidByShopUuid(good.getGoodShopUuid())));
            // The owner is found through the shop that holds the good, then their Vault balance is
            // read.
            double ownerMoney = EasyGuiShop.getEconomy().getBalance(owner);
            //如果店主余额不足, 出售失败
            if (ownerMoney < moneyGet && !goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                // For a finite good the owner must cover the full payout moneyGet; infinite goods
                // skip this check and are never charged to the owner.
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-merchant-no-money"));
            }
            //计算应付服务费
            double tax = moneyGet * EasyGuiShop.getTax();
            //给玩家发放金钱
            EasyGuiShop.getEconomy().depositPlayer(player, moneyGet - tax);
            //如果做无限商店则不进行货币交易
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                //从店主账户扣除金钱
                EasyGuiShop.getEconomy().withdrawPlayer(owner, moneyGet);
            }

            //写入交易记录
            tradeRecordDao.insert(tradeRecordInfo);
            //如果不是无限商店则要进行商品数量上的修改
            int old = goodDao.selectRestByGoodUuid(good.getGoodUuid());
            // The rest is read again at this point instead of reusing the earlier value, then
            // raised by amount, e.g. 60 + 4 stores 64.
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                goodDao.updateRestByGoodUuid(good.getGoodUuid(), old + amount);
            }
            //从玩家物品栏删除所售物品
            InventoryUtil.removeItem(player, itemStack, amount);

            // The player receives moneyGet minus the fee, while the owner of a finite good is
            // charged the full moneyGet.
            return tax;
        } else if (good.getGoodCurrency().equalsIgnoreCase("PlayerPoints")) {
            //没有安装PlayerPoints, 出售失败
            if (!EasyGuiShop.isPlayerPoints()) {
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-not-install-player-points"));
            }

            //计算店主余额
            int points = EasyGuiShop.getPlayerPointsAPI().look(UUID.fromString(shopDao.selectOwnerUuidByShopUuid(good.getGoodShopUuid())));
            //如果店主余额不足, 出售失败
            if (points < good.getGoodPrice() * amount && !goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                // The owner's points are read straight from the owner UUID string and compared
                // with the unconverted price × amount.
                throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-sell-good-in-shop-because-no-points"));
            }
            //计算应付服务费
            double tax = NumberUtil.getIntFromDouble(good.getGoodPrice() * amount * EasyGuiShop.getTaxOfPlayerPoints());
            //给玩家发放积分
            EasyGuiShop.getPlayerPointsAPI().give(player.getUniqueId(), NumberUtil.getIntFromDouble(good.getGoodPrice() * amount - tax));
            //获取店主
            OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(shopDao.selectOwnerUuidByShopUuid(good.getGoodShopUuid())));
            //如果做无限商店则不进行货币交易
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                //从店主账户扣除积分
                EasyGuiShop.getPlayerPointsAPI().take(owner.getUniqueId(), NumberUtil.getIntFromDouble(good.getGoodPrice() * amount));
            }

            //写入交易记录
            tradeRecordDao.insert(tradeRecordInfo);
            //如果不是无限商店则要进行商品数量上的修改
            int old = goodDao.selectRestByGoodUuid(good.getGoodUuid());
            if (!goodDao.selectInfinityByGoodUuid(good.getGoodUuid()).equals("无限")) {
                // Same stock increase as the Vault branch: the rest read just above plus amount,
                // skipped for "无限" goods.
                goodDao.updateRestByGoodUuid(good.getGoodUuid(), old + amount);
            }
            //从玩家物品栏删除所售物品
            InventoryUtil.removeItem(player, itemStack, amount);

            // The fee applies the PlayerPoints tax rate to price × amount through
            // getIntFromDouble; the player gets the converted total minus the fee, and a finite
            // good's owner loses the converted full total.
            return tax;
        }
        // Other currency names fall through with no payout, no record and no items removed,
        // returning 0.
        return 0;
    }

    @Override
    public List<GoodInfo> getAllGood(ShopInfo shop) throws SQLException, EasyGuiShopException {
        if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
            // Fails with the open-shop message when the shop's UUID is no longer found in the
            // database.
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-open-shop-in-market-because-shop-not-exist"));
        }

        //获取所有属于该商店的商品
        return goodDao.selectAllGoodByGoodShopUuid(shop.getShopUuid());
    }

    @Override
    public List<GoodInfo> searchAllGood(ShopInfo shop, String key) throws SQLException, EasyGuiShopException {
        if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
            // Same existence check as getAllGood, but with the shop-manager search message; the
            // key is passed to the DAO unchanged.
            throw new EasyGuiShopException(MessageUtil.getMessage("message.failure-search-good-in-shop-manager-because-shop-not-exist"));
        }

        //搜索所有属于该商店的商品
        return goodDao.searchAllGoodByGoodShopUuid(shop.getShopUuid(), key);
    }
}
