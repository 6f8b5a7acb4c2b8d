/*
 * Serves the player-facing market: it lists or searches every shop and lets a player add or remove
 * a shop as a favourite. When the no-good-last setting is on, both list methods put shops with
 * goods before shops without, keeping the DAO's order within each group. Collecting and
 * un-collecting follow the same steps. The shop must exist, and the player's collect row must be
 * absent or present as needed. The shop's stored collect count is then moved by one before the
 * collect row is inserted or deleted, which keeps the count in step with the collect table.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.CollectInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.CollectDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.domain.CollectInfoImp;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

/**
 * MarketService实现类
 * 实现了MarketService接口的类
 */

public class MarketServiceImp implements MarketService {

  /**
   * DAOs are created per service instance.
   */
  ShopDao shopDao = new ShopDao();
  CollectDao collectDao = new CollectDao();

  /**
   * The DAO field initializers run inside this constructor, so their SQLException is declared
   * here.
   */
  public MarketServiceImp() throws SQLException {
  }

  /**
   *获取所有商店，isNoGoodLast开启时，无商品的商店排在后面
   * @return List<ShopInfo>
   * @throws SQLException 数据库链接异常
   */
  @Override
  public List<ShopInfo> getAllShop() throws SQLException {
    // With the setting off, every shop comes back in the DAO's order.
    if (!EasyGuiShop.isNoGoodLast()) {
      return shopDao.selectAll();
    }else{
      // Rebuilds the list in two passes: first the shops whose uuid is among those with goods,
      // then those among shops without goods. For example, [A (no goods), B (goods)] becomes [B,
      // A]. A shop in neither list is dropped.
      List<ShopInfo> shopInfos = new ArrayList<>();
      List<ShopInfo> allShops =shopDao.selectAll();
      List<ShopInfo> haveGood =shopDao.selectByInGoodTable();
      List<ShopInfo> notHaveGood =shopDao.selectByNotInGoodTable();

      for (ShopInfo shopInfo : allShops) {
        for (ShopInfo s : haveGood) {
          if (shopInfo.getShopUuid().equals(s.getShopUuid())){
            shopInfos.add(shopInfo);
          }
        }
      }

      for (ShopInfo shopInfo : allShops) {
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
   * 按关键字搜索商店，isNoGoodLast开启时，无商品的商店排在后面
   * @param key 关键字
   * @return List<ShopInfo>
   * @throws SQLException 数据库链接异常
   */
  @Override
  public List<ShopInfo> searchAllShop(String key) throws SQLException {
    if (!EasyGuiShop.isNoGoodLast()) {
      // With the setting off, the keyword matches are returned as the DAO gives them.
      return shopDao.searchAll(key);
    }else{
      List<ShopInfo> shopInfos = new ArrayList<>();
      // The keyword matches are regrouped the same way as in getAllShop, with no-good shops moved
      // to the end.
      List<ShopInfo> matchingShops =shopDao.searchAll(key);
      List<ShopInfo> haveGood =shopDao.selectByInGoodTable();
      List<ShopInfo> notHaveGood =shopDao.selectByNotInGoodTable();

      for (ShopInfo shopInfo : matchingShops) {
        for (ShopInfo s : haveGood) {
          if (shopInfo.getShopUuid().equals(s.getShopUuid())){
            shopInfos.add(shopInfo);
          }
        }
      }

      for (ShopInfo shopInfo : matchingShops) {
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
   * 取消收藏商店
   * @param player 该取消收藏的玩家
   * @param shopInfo 该ShopInfo对象
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api服务异常
   */
  @Override
  public void deCollectShop(OfflinePlayer player, ShopInfo shopInfo)
      throws SQLException, EasyGuiShopException {
    /*
      取消收藏商店，从shop表中搜索符合shopInfo的商店，若不存在则返回失败；若存在，
      -从collect表中搜索shopInfo相符的；若不存在则返回失败。若存在，则收藏数减一并进行删除。
     */
    if (shopDao.selectByShopUuid(shopInfo.getShopUuid()) == null) {
      // The shop is checked first, so a missing shop reports "not exist" even if a collect row
      // remains.
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-de-collect-shop-in-market-because-shop-not-exist"));
    }
    // A player can only un-collect a shop that has a collect row under their uuid.
    if (collectDao.selectByShopCollectorUuidAndShopUuid(
        player.getUniqueId().toString(), shopInfo.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-de-collect-shop-in-market-because-not-collect-the-shop"));
    }
    // The current count is read fresh from the shop row, not from the passed shopInfo. For
    // example, a stored count of 5 becomes 4.
    int shopCollectNumber = shopDao.selectByShopUuid(shopInfo.getShopUuid()).getShopCollectNumber();
    shopDao.updateShopCollectNumberByShopUuid(shopInfo.getShopUuid(), shopCollectNumber-1);
    // The collect row is removed after the count is lowered.
    collectDao.deleteByShopUuidAndShopCollectorUuid(
        shopInfo.getShopUuid(), player.getUniqueId().toString());
  }

  /**
   * 收藏商店
   * @param player 该收藏商店的玩家
   * @param shopInfo 该ShopInfo对象
   * @throws SQLException 数据库链接异常
   * @throws EasyGuiShopException Api服务异常
   */
  @Override
  public void collectShop(OfflinePlayer player, ShopInfo shopInfo)
      throws SQLException, EasyGuiShopException {
    /*
      收藏商店，从shop表中搜索符合shopInfo的商店，若不存在则返回失败；
      若存在，从collect表中搜索shopInfo相符的；若存在则返回失败。若不存在，则收藏数加一并进行添加。
    */
    if (shopDao.selectByShopUuid(shopInfo.getShopUuid()) == null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-collect-shop-in-market-because-shop-not-exist"));
    }
    // A second collect by the same player is refused, so each player adds at most one to the
    // count.
    if (collectDao.selectByShopCollectorUuidAndShopUuid(
        player.getUniqueId().toString(), shopInfo.getShopUuid()) != null) {
      throw new EasyGuiShopException(MessageUtil.getMessage(
          "message.failure-collect-shop-in-market-because-already-collect-the-shop"));
    }
    // The stored count is raised by one, for example from 5 to 6, before the collect row is
    // written.
    int shopCollectNumber = shopDao.selectByShopUuid(shopInfo.getShopUuid()).getShopCollectNumber();
    shopDao.updateShopCollectNumberByShopUuid(shopInfo.getShopUuid(), shopCollectNumber+1);
    // The collect row takes the shop name from the passed shopInfo, not from the row just read.
    CollectInfo collectInfo = new CollectInfoImp();
    collectInfo.setShopUuid(shopInfo.getShopUuid());
    collectInfo.setShopName(shopInfo.getShopName());
    collectInfo.setShopCollectorUuid(player.getUniqueId().toString());
    collectDao.insert(collectInfo);
  }

}
