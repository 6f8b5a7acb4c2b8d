/*
 * Handles the owner's side of the market: it lists or searches a player's own shops, renames a
 * shop, edits or resets its description, creates a shop within permission limits and deletes a
 * shop that has no goods left. Each write first checks its preconditions through the DAO fields. A
 * failed check throws EasyGuiShopException carrying a configured message, so nothing is written
 * until every check has passed. When the plugin's no-good-last setting is on, the list methods
 * regroup the owner's shops so that shops with goods come before shops without. A rename rewrites
 * the name in the good, collect and shop tables.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.MarketManagerService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.CollectDao;
import pers.zhangyang.easyguishopplugin.dao.GoodDao;
import pers.zhangyang.easyguishopplugin.dao.IconHaveDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.PermUtil;

/**
 * MarketManagerService实现类
 * 实现了MarketManagerService接口的类
 */

public class MarketManagerServiceImp implements MarketManagerService {

  /**
   * Each service instance builds its own DAO objects.
   */
  GoodDao goodDao = new GoodDao();
  ShopDao shopDao = new ShopDao();
  CollectDao collectDao = new CollectDao();
  IconHaveDao iconHaveDao = new IconHaveDao();

  /**
   * Field initializers run as part of this constructor, so a database error raised while building
   * the DAO fields comes out of it as SQLException.
   */
  public MarketManagerServiceImp() throws SQLException {
  }

  /**
   * 查询所有自己创建的商店
   * isNoGoodLast开启时，有商品的商店排在前面，无商品的商店排在后面
   * @param key 关键字
   * @param player 查询商店的人
   * @return List<ShopInfo>
   * @throws SQLException 数据库链接异常
   */
  @Override
  public List<ShopInfo> searchAllMyShop(OfflinePlayer player, String key)
      throws SQLException {
    // With the setting off, the DAO's matches are returned as they are, already filtered by owner
    // uuid and keyword.
    if (!EasyGuiShop.isNoGoodLast()) {
      return shopDao.searchByShopOwnerUuid(player.getUniqueId().toString(), key);
    }else{
      // The result is rebuilt in two passes over the owner's matches, using the uuid lists of
      // shops that have goods and shops that do not.
      List<ShopInfo> shopInfos = new ArrayList<>();
      List<ShopInfo> myShops =shopDao.searchByShopOwnerUuid(player.getUniqueId().toString(), key);
      List<ShopInfo> haveGood =shopDao.selectByInGoodTable();
      List<ShopInfo> notHaveGood =shopDao.selectByNotInGoodTable();

      // The first pass keeps the owned shops that have goods, in the DAO's original order. For
      // example, owned shops [A (no goods), B (goods)] become [B, A].
      for (ShopInfo shopInfo : myShops) {
        for (ShopInfo s : haveGood) {
          if (shopInfo.getShopUuid().equals(s.getShopUuid())){
            shopInfos.add(shopInfo);
          }
        }
      }

      // The second pass appends the owned shops without goods. A shop found in neither list is
      // left out, and a uuid repeated in a list is added once per repeat.
      for (ShopInfo shopInfo : myShops) {
        for (ShopInfo s : notHaveGood) {
          if (shopInfo.getShopUuid().equals(s.getShopUuid())){
            shopInfos.add(shopInfo);
          }
        }
      }

      return shopInfos;
    }
  }

  /**
   * 修改商店名，商店不存在时失败
   * @param shopUuid 商店Uuid
   * @param newName 新商店名
   * @param oldName 旧商店名
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public void updateShopName(String shopUuid, String newName, String oldName)
      throws SQLException, EasyGuiShopException {
    // The shop must exist before it can be renamed.
    ShopInfo shopInfo = shopDao.selectByShopUuid(shopUuid);
    if (shopInfo == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-update-shop-name-in-market-manager-because-shop-not-exist"));
    }
    // Shop names stay unique across all owners, as when a shop is created.
    if (shopDao.selectByShopName(newName) != null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-shop-in-market-manager-because-repetitive-shop-name"));
    }
    // Goods and collect records keep their own copy of the shop name, so both are rewritten along
    // with the shop row.
    goodDao.updateGoodShopNameByGoodShopUuid(shopUuid, newName);
    collectDao.updateShopNameByShopUuid(shopUuid, newName);
    shopDao.updateShopNameByShopUuid(shopUuid, newName);
  }

  /**
   * 修改商店简介，商店不存在时失败
   * @param shopUuid 商店Uuid
   * @param description 简介
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public void updateShopDescription(String shopUuid, String description)
      throws SQLException, EasyGuiShopException {
    /*
      修改商店描述，从shop表中搜索出shopUuid符合的商店，若不存在返回失败
      若存在，将shopDescription赋为description
     */
    ShopInfo shopInfo = shopDao.selectByShopUuid(shopUuid);
    if (shopInfo == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-update-shop-description-in-market-manager-because-shop-not-exist"));
    }
    shopDao.updateShopDescriptionShopUuid(shopUuid, description);
  }

  /**
   * 恢复默认简介，商店不存在或已是默认简介时失败
   * @param shopUuid 商店Uuid
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public void resetShopDescription(String shopUuid)
      throws SQLException, EasyGuiShopException {
    /*
      重置商店描述，从shop表中搜索shopUuid符合的商店，若不存在返回失败
      若已是默认描述也返回失败，否则将该商店的description属性赋为空
    */
    ShopInfo shopInfo = shopDao.selectByShopUuid(shopUuid);
    // The existence check comes first, so a missing shop reports "not exist" and not "already
    // reset".
    if (shopInfo == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-reset-shop-description-in-market-manager-because-shop-not-exist"));
    }
    if (shopDao.checkIsDefaultShopDescriptionByShopUuid(shopUuid)) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-reset-shop-description-in-market-manager-because-already-reset"));
    }
    // A null description is what this method stores as the reset value.
    shopDao.updateShopDescriptionShopUuid(shopUuid, null);
  }

  /**
   * 获取所有自己创建的商店
   * isNoGoodLast开启时，有商品的商店排在前面，无商品的商店排在后面
   * @param player 查询商店的人
   * @return List<ShopInfo>
   * @throws SQLException 数据库链接异常
   */
  @Override
  public List<ShopInfo> getAllMyShop(OfflinePlayer player)
      throws SQLException {
    // With the setting off, this is the owner's unfiltered list in DAO order; unlike
    // searchAllMyShop it applies no keyword.
    if (!EasyGuiShop.isNoGoodLast()) {
      return shopDao.selectByShopOwnerUuid(player.getUniqueId().toString());
    }else{
      // The regrouping here matches searchAllMyShop: owned shops with goods first, then those
      // without, each group in DAO order.
      List<ShopInfo> shopInfos = new ArrayList<>();
      List<ShopInfo> myShops =shopDao.selectByShopOwnerUuid(player.getUniqueId().toString());
      List<ShopInfo> haveGood =shopDao.selectByInGoodTable();
      List<ShopInfo> notHaveGood =shopDao.selectByNotInGoodTable();

      for (ShopInfo shopInfo : myShops) {
        for (ShopInfo s : haveGood) {
          if (shopInfo.getShopUuid().equals(s.getShopUuid())){
            shopInfos.add(shopInfo);
          }
        }
      }

      for (ShopInfo shopInfo : myShops) {
        for (ShopInfo s : notHaveGood) {
          if (shopInfo.getShopUuid().equals(s.getShopUuid())){
            shopInfos.add(shopInfo);
          }
        }
      }

      return shopInfos;
    }
  }

  /**
   * 创建新商店
   * @param shop 商店信息
   * @param player 玩家
   * @return 插入结果
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api错误
   */
  @Override
  public int createShop(ShopInfo shop, Player player)
      throws SQLException, EasyGuiShopException {
    // Shop names are checked against all shops, not only this player's.
    if (shopDao.selectByShopName(shop.getShopName()) != null) {
      //shopDao -> selectByShopName
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-shop-in-market-manager-because-repetitive-shop-name"));
    }
    // A negative permission number means no limit, and zero or above is the cap.
    int max = PermUtil.getNumberPerm("EasyGuiShop.max.shop.number.", player);
    //max：最大值权限（[0-正无穷]有效，负数无限制）
    int have = shopDao.selectByShopOwnerUuid(shop.getShopOwnerUuid()).size();
    // For example, with max 3 and 3 shops already owned, creation fails. With max -1 the check
    // never fails.
    if (have >= max && max >= 0) {         //已经有商店数量>=最大商店数量且最大商店数量为有效值
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-shop-in-market-manager-because-reach-max-shop-number"));
    }
    // The length cap follows the same rule, so for example per 10 rejects a 12-character name and
    // a negative per allows any length.
    int per = PermUtil.getNumberPerm("easyguishop.max.shop.name.length.", player);
    //per：最大值权限（[0-正无穷]有效，负数无限制）
    if (per >= 0 && per < shop.getShopName().length()) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-create-shop-in-market-manager-because-name-too-long"));
    }
    // Returns the DAO's insert result once the name, count and length checks have all passed.
    return shopDao.insert(shop);
  }

  /**
   * 删除商店
   * @param shopName 商店名
   * @param player 商店主人
   * @return 删除的商店行数
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api异常错误
   */
  @Override
  public int deleteShop(String shopName, OfflinePlayer player)
      throws SQLException, EasyGuiShopException {
    String shopOwnerUuid = player.getUniqueId().toString();
    // Goods are looked up by shop name alone, and any remaining good blocks the deletion.
    if (goodDao.selectByGoodShopName(shopName).size() != 0) {
      //商店中仍有商品
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-delete-shop-in-market-manager-because-shop-have-rest-good"));
    }
    goodDao.deleteByShopName(shopName);
    // The shop row is read before deletion so that its uuid is still available for the collect
    // cleanup afterward.
    ShopInfo shopInfo = shopDao.selectByShopNameAndShopOwnerUuid(shopName, shopOwnerUuid);
    int r = shopDao.deleteByShopNameAndShopOwnerUuid(shopName, shopOwnerUuid);
    // Zero deleted rows means this player owns no shop with that name.
    if (r <= 0) {     //无修改，该商店在数据库中不存在
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-delete-shop-in-market-manager-because-shop-not-found-which-belong-you"));
    }
    // Removes only the collect record whose collector is this owner.
    collectDao.deleteByShopUuidAndShopCollectorUuid(shopInfo.getShopUuid(), player.getUniqueId().toString());
    return r;
  }

}
