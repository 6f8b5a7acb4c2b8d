/*
 * Builds and edits a player's list of collected shops on top of ShopDao and CollectDao. Both list
 * methods fetch the player's collected shops. When EasyGuiShop.isNoGoodLast() is true, they
 * reorder those shops so that the ones found by selectByInGoodTable come before the ones found by
 * selectByNotInGoodTable. deCollectCollectManager checks that the shop and the player's collect
 * row both exist, then lowers the shop's stored collect count and removes the row.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.CollectMarketService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.CollectDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class CollectMarketServiceImp implements CollectMarketService {

	private ShopDao shopDao;

	private CollectDao collectDao;

	public CollectMarketServiceImp() throws SQLException {

		shopDao = new ShopDao();
		collectDao = new CollectDao();
	}

	@Override
	public List<ShopInfo> openCollectManager(OfflinePlayer player) throws SQLException {

		String playerUuid = player.getUniqueId().toString();

		// When the flag is off, the DAO's own result order is returned as is, and the two
		// good-table queries never run.
		if (!EasyGuiShop.isNoGoodLast()) {

			return shopDao.selectByShopCollectorUuidJoinCollectTableOnShopUuidEqualsShopUuid(playerUuid);
		}

		List<ShopInfo> shopInfos = new ArrayList<>();

		List<ShopInfo> allMyCollect = shopDao
				.selectByShopCollectorUuidJoinCollectTableOnShopUuidEqualsShopUuid(playerUuid);
		List<ShopInfo> haveGood = shopDao.selectByInGoodTable();
		List<ShopInfo> notHaveGood = shopDao.selectByNotInGoodTable();

		// The first pass keeps each collected shop that matches a shop with goods; the second pass
		// walks the same collected list again and appends the ones that match shops without goods.
		// Example: collected A, B, C, where only B has goods and A and C do not, yields B, A, C. A
		// shop is added once for each match it finds in each list.
		for (ShopInfo shopInfo : allMyCollect) {

			for (ShopInfo s : haveGood) {

				if (shopInfo.getShopUuid().equals(s.getShopUuid())) {

					shopInfos.add(shopInfo);
				}
			}
		}
		for (ShopInfo shopInfo : allMyCollect) {

			for (ShopInfo s : notHaveGood) {

				if (shopInfo.getShopUuid().equals(s.getShopUuid())) {

					shopInfos.add(shopInfo);
				}
			}
		}
		return shopInfos;
	}

	@Override
	public List<ShopInfo> searchCollectManager(OfflinePlayer player, String key) throws SQLException {

		String playerUuid = player.getUniqueId().toString();

		// Same ordering as openCollectManager, applied to the keyword-filtered collect list; the
		// two good-table lists are not filtered by key and serve only for matching.
		if (!EasyGuiShop.isNoGoodLast()) {

			return shopDao.searchByShopCollectorUuidJoinCollectTableOnShopUuidEqualsShopUuid(playerUuid, key);
		}

		List<ShopInfo> shopInfos = new ArrayList<>();

		List<ShopInfo> allMyCollect = shopDao
				.searchByShopCollectorUuidJoinCollectTableOnShopUuidEqualsShopUuid(playerUuid, key);
		List<ShopInfo> haveGood = shopDao.selectByInGoodTable();
		List<ShopInfo> notHaveGood = shopDao.selectByNotInGoodTable();

		for (ShopInfo shopInfo : allMyCollect) {

			for (ShopInfo s : haveGood) {

				if (shopInfo.getShopUuid().equals(s.getShopUuid())) {

					shopInfos.add(shopInfo);
				}
			}
		}
		for (ShopInfo shopInfo : allMyCollect) {

			for (ShopInfo s : notHaveGood) {

				if (shopInfo.getShopUuid().equals(s.getShopUuid())) {

					shopInfos.add(shopInfo);
				}
			}
		}
		return shopInfos;
	}

	@Override
	public void deCollectCollectManager(OfflinePlayer player, ShopInfo shopInfo)
			throws SQLException, EasyGuiShopException {

		// The shop is looked up by the uuid carried in shopInfo, so a shop deleted after the list
		// was shown is refused before any count changes.
		if (shopDao.selectByShopUuid(shopInfo.getShopUuid()) == null) {

			throw new EasyGuiShopException(
					MessageUtil.getMessage("message.failure-de-collect-shop-in-collect-market-because-shop-not-exist"));
		}

		String playerUuid = player.getUniqueId().toString();
		String shopUuid = shopInfo.getShopUuid();

		if (collectDao.selectByShopCollectorUuidAndShopUuid(playerUuid, shopUuid) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-de-collect-shop-in-collect-market-because-not-collect-the-shop-before"));
		}

		// The shop row is read again to get its current count; for example, a stored count of 5 is
		// written back as 4. The count changes before the collect row is deleted.
		int shopCollectNumber = shopDao.selectByShopUuid(shopInfo.getShopUuid()).getShopCollectNumber();
		shopDao.updateShopCollectNumberByShopUuid(shopInfo.getShopUuid(), shopCollectNumber - 1);
		collectDao.deleteByShopUuidAndShopCollectorUuid(shopInfo.getShopUuid(), player.getUniqueId().toString());
	}

}
