/*
 * Manages the goods inside one shop for its owner. It searches and lists goods, creates a good
 * within permission and currency-plugin limits, changes a price, moves stock between the shop and
 * the player's inventory, and deletes goods that are empty. Every method first checks that the
 * shop or good exists through the DAO fields, and a failed check throws EasyGuiShopException with
 * a configured message. take and deposit compare the stored remainder with both the amount and the
 * player's inventory. They write the new remainder to the database first and only then add or
 * remove items, with the item built by deserializing the good's stored data.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.ShopManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.GoodDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.utils.InventoryUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.PermUtil;

/**
 * ShopManagerService实现类
 * 实现了ShopManagerService接口的类
 */

public class ShopManagerServiceImp implements ShopManagerService {

  /**
   * Each instance owns its own DAOs.
   */
  GoodDao goodDao = new GoodDao();
  ShopDao shopDao = new ShopDao();

  /**
   * The DAO field initializers run inside this constructor, which is why it declares SQLException.
   */
  public ShopManagerServiceImp() throws SQLException {
  }


  /**
   * 按关键字查询商店中的商品
   * @param shop     商店
   * @param key 关键字
   * @return List<GoodInfo>
   * @throws SQLException 数据库链接异常
   */
  @Override
  public List<GoodInfo> searchAllMyGood(ShopInfo shop, String key)
      throws SQLException, EasyGuiShopException {
    // Goods are only searched once the shop row is confirmed to exist.
    if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-search-shop-in-shop-because=shop-not-exist"));
    }
    return goodDao.searchAllGoodByGoodShopUuid(shop.getShopUuid(), key);
  }

  /**
   * 根据商品类型获取商品
   * @param shop 商店
   * @param type 类型
   */
  @Override
  public List<GoodInfo> searchAllMyGoodByType(ShopInfo shop, String type)
      throws SQLException, EasyGuiShopException {
    if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-search-good-by-type-in-shop-manager-because-shop-not-exist"));
    }
    // The DAO takes the type first and the shop uuid second.
    return goodDao.searchAllGoodByType(type, shop.getShopUuid());
  }

  /**
   * 获取商店中的所有商品
   * @param shop 商店
   * @return List<GoodInfo>
   * @throws SQLException 数据库链接异常
   */
  @Override
  public List<GoodInfo> getAllMyGood(ShopInfo shop)
      throws SQLException, EasyGuiShopException {
    // Lists every good stored under the shop's uuid after the shop is confirmed.
    if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-open-shop-manager-in-market-manager-because-shop-not-exist"));
    }
    return goodDao.selectAllGoodByGoodShopUuid(shop.getShopUuid());
  }

  /**
   * 向商店内添加商品
   * @param good    商品信息
   * @param shop    要添加商品到的商店
   * @param player 玩家
   * @return 插入结果
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public int createGood(GoodInfo good, ShopInfo shop, Player player)
      throws SQLException, EasyGuiShopException {
    if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-shop-in-shop-because-shop-not-exist"));
    }
    // Good names must be unique within one shop, and the lookup uses the shop uuid carried on the
    // good itself.
    if (goodDao.selectByGoodNameAndGoodShopUuid(good.getGoodName(), good.getGoodShopUuid()) != null){
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-good-in-shop-manager-because-repetitive-good-name-in-one-shop"));
    }
    // The current good count is taken before the permission checks so that it can be compared with
    // the good-number cap.
    int haveGood = goodDao.selectAllGoodByGoodShopUuid(shop.getShopUuid()).size();
    // A negative permission number means no limit. For example, per 16 rejects a 20-character good
    // name.
    int per = PermUtil.getNumberPerm("easyguishop.max.good.name.length.", player);
    if (per >= 0 && per < good.getGoodName().length()) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-good-in-shop-manager-because-name-too-long"));
    }
    per = PermUtil.getNumberPerm("easyguishop.max.good.number.", player);
    // For example, with a cap of 10 and 10 goods already in the shop, creation fails.
    if (haveGood >= per && per >= 0) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-good-in-shop-manager-because-too-much-good"));
    }
    String currency = good.getGoodCurrency();
    // Currency names are compared ignoring case, and a currency other than Vault or PlayerPoints
    // needs no plugin check.
    if (currency.equalsIgnoreCase("Vault")) {
      if (!EasyGuiShop.isVault()) {
        throw new EasyGuiShopException(MessageUtil.getMessage(
            "message.failure-create-good-in-shop-manager-because-not-install-vault"));
      }
    } else if (currency.equalsIgnoreCase("PlayerPoints")) {
      if (!EasyGuiShop.isPlayerPoints()) {
        throw new EasyGuiShopException(MessageUtil.getMessage(
            "message.failure-create-good-in-shop-manager-because-not-install-player-points"));
      }
    }
    // Returns the DAO's insert result once all the checks have passed.
    return goodDao.insert(good);
  }

  /**
   * 更新商品价格
   * @param good 商品
   * @param price 已改价格
   * @param currency 货币类型
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public void updatePrice(GoodInfo good, double price, String currency)
      throws SQLException, EasyGuiShopException {
    /*
      修改商品价格，从good表中搜索符合good的商品，若不存在则返回失败
      商品所在商店不存在或所需货币插件未安装时也返回失败，否则更新价格与货币类型
     */
    if (goodDao.selectByGoodUuid(good.getGoodUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-update-good-price-in-shop-manager-because-good-not-exist"));
    }
    // The owning shop is found through the shop uuid carried on the passed good object.
    if (shopDao.selectByShopUuid(good.getGoodShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-update-shop-in-shop-because-shop-not-exist"));
    }
    // The new currency needs the same plugin check as createGood.
    if (currency.equalsIgnoreCase("Vault")) {
      if (!EasyGuiShop.isVault()) {
        throw new EasyGuiShopException(MessageUtil.getMessage(
            "message.failure-update-good-in-shop-manager-because-not-install-vault"));
      }
    } else if (currency.equalsIgnoreCase("PlayerPoints")) {
      if (!EasyGuiShop.isPlayerPoints()) {
        throw new EasyGuiShopException(MessageUtil.getMessage(
            "message.failure-update-good-in-shop-manager-because-not-install-player-points"));
      }
    }


    // Price and currency are written together in one DAO call.
    goodDao.updatePriceByGoodUuid(good.getGoodUuid(), price, currency);
  }

  /**
   * 提取商品物品到玩家背包
   * @param player 玩家
   * @param good 商品
   * @param amount 数量
   * @return 提取前的商品余量
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api异常错误
   * @throws InvalidConfigurationException 物品反序列化异常
   */
  @Override
  public int take(Player player, GoodInfo good, int amount)
      throws SQLException, EasyGuiShopException, InvalidConfigurationException {
    if (goodDao.selectByGoodUuid(good.getGoodUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-take-good-in-shop-manager-because-good-not-exist"));
    }
    // The remainder is read from the database, not from the passed good object.
    int restGood = goodDao.selectRestByGoodUuid(good.getGoodUuid());
    // A finite good cannot give more than its remainder, so for example taking 8 of 5 fails. When
    // the infinity field equals the fixed marker string, this check is skipped.
    if (amount > restGood && !good.getGoodInfinity().equals("\u65e0\u9650")) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-take-good-in-shop-manager-because-no-more"));
    }

    // The free space is computed for the deserialized item, and an amount above it is refused
    // before anything is changed.
    int restSpace = InventoryUtil.checkSpace(player, ItemStackUtil.itemStackDeserialize(good.getGoodData()));
    if (restSpace < amount) {
      // 玩家背包已满
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-take-good-in-shop-manager-because-player-inventory-full"));
    }

    // 将商品减少提取量
    goodDao.updateRestByGoodUuid(good.getGoodUuid(), restGood - amount);
    // 给予物品
    ItemStack itemStack = ItemStackUtil.itemStackDeserialize(good.getGoodData());
    // Items are given only after the database remainder has been lowered.
    InventoryUtil.addItem(player, itemStack, amount);

    // Returns the remainder from before the take, so taking 5 of 20 returns 20.
    return restGood;
  }

  /**
   * 向仓库存入物品
   * @param player 玩家
   * @param good 商品
   * @param amount 数量
   * @return 玩家存入了多少物品
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api服务异常
   * @throws InvalidConfigurationException 物品反序列化异常
   */
  @Override
  public int deposit(Player player, GoodInfo good, int amount)
      throws SQLException, EasyGuiShopException, InvalidConfigurationException {
    if (goodDao.selectByGoodUuid(good.getGoodUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-deposit-good-in-shop-manager-because-good-not-exist"));
    }
    // A negative max means no storage cap. For example, with rest 40 and max 64, depositing 30
    // fails because only 24 fit.
    int rest = goodDao.selectRestByGoodUuid(good.getGoodUuid());
    int max = goodDao.selectMaxByGoodUuid(good.getGoodUuid());
    if (max >= 0 && amount > max - rest) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-deposit-good-in-shop-manager-because-no-more-space"));
    }

    // 得到物品
    ItemStack itemStack = ItemStackUtil.itemStackDeserialize(good.getGoodData());
    // 检查玩家背包中该物品的数量
    int have = InventoryUtil.computeItemHave(itemStack, player);
    // The player must hold at least the requested amount of a matching item.
    if (amount > have) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-deposit-good-in-shop-manager-because-you-no-such-amount-item"));
    }

    // The remainder is read again just before the write, and the new value adds the deposited
    // amount to it.
    int old = goodDao.selectRestByGoodUuid(good.getGoodUuid());
    // 将商品增加
    goodDao.updateRestByGoodUuid(good.getGoodUuid(), old + amount);
    // 将物品扣除
    InventoryUtil.removeItem(player, itemStack, amount);

    // Returns the requested amount, which has been fully moved once this point is reached.
    return amount;
  }

  /**
   * 删除商品
   * @param goodName     商品名
   * @param goodShopUuid 商品所在商店
   * @param shop         商店
   * @return 删除的商品行数
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public int deleteGood(String goodName, String goodShopUuid, ShopInfo shop)
      throws SQLException, EasyGuiShopException {
    // The shop existence check comes before the remainder check.
    if (shopDao.selectByShopUuid(shop.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-delete-shop-in-shop-because-shop-not-exist"));
    }
    // A good can only be deleted when its stored remainder is exactly zero.
    int rest = goodDao.selectRestByGoodNameAndGoodShopUuid(goodName, goodShopUuid);
    if (rest != 0) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-delete-good-in-shop-manager-because-good-have-rest"));
    }

    int result =
        goodDao.deleteByGoodNameAndGoodShopUuid(goodName, goodShopUuid);

    // Zero deleted rows means no good with this name exists under that shop uuid.
    if (result <= 0) {     //无修改，该商品在数据库中不存在
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-delete-good-in-shop-manager-because-good-not-found-in-this-shop"));
    }
    return result;
  }

}
