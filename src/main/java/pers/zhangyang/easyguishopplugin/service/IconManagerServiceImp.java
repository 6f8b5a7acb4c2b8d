/*
 * Lets a shop owner apply one of their purchased icons to a shop, return a shop to its default
 * icon, and list or search the icons they own. Both changing methods check through the DAOs that
 * the named shop belongs to the player before writing; choosing also requires that the icon exists
 * and is owned. A failed check throws an EasyGuiShopException with a configured message.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.IconManagerService;
import pers.zhangyang.easyguishopplugin.dao.IconDao;
import pers.zhangyang.easyguishopplugin.dao.IconHaveDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class IconManagerServiceImp implements IconManagerService {

	private IconDao iconDao;

	private IconHaveDao iconHaveDao;

	private ShopDao shopDao;

	public IconManagerServiceImp() {

		iconDao = new IconDao();
		iconHaveDao = new IconHaveDao();
		shopDao = new ShopDao();
	}

	@Override
	public void chooseIcon(OfflinePlayer player, IconInfo iconInfo, String shopName)
			throws SQLException, EasyGuiShopException {

		// Checks run in order: the icon exists, the player owns it, then the shop exists under the
		// player's uuid; the first check that fails decides the message.
		String iconUuid = iconInfo.getIconUuid();

		// 图标不存在
		if (iconDao.selectByIconUuid(iconUuid) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-choose-icon-in-icon-manager-because-not-exist"));
		}
		// 未拥有该图标
		if (iconHaveDao.selectByIconUuidAndIconOwnerUuid(iconInfo.getIconUuid(),
				player.getUniqueId().toString()) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-choose-icon-in-icon-manager-because-you-not-have"));
		}
		// 商店不存在或不属于自己
		if (shopDao.selectByShopNameAndShopOwnerUuid(shopName, player.getUniqueId().toString()) == null) {

			// Looking the shop up by name together with owner uuid means a shop owned by someone
			// else fails the same way as a missing one.
			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-choose-icon-in-icon-manager-because-shop-not-exist"));
		}
		// The whole IconInfo is handed to ShopDao to apply to the named shop.
		shopDao.useIconUuidAndIconDataByShopName(shopName, iconInfo);

	}

	@Override
	public List<IconInfo> searchMyIcon(OfflinePlayer player, String key) throws SQLException {

		String playerUuid = player.getUniqueId().toString();

		// Both the player's uuid and key are handed to IconDao, which does the filtering.
		return iconDao.searchIconInfoByIconOwnerUuidJoinIconHaveHaveOnIconUuidEqualsIconUuid(playerUuid, key);
	}

	@Override
	public void resetMyIcon(String shopName, OfflinePlayer player) throws SQLException, EasyGuiShopException {

		String playerUuid = player.getUniqueId().toString();

		if (shopDao.selectByShopNameAndShopOwnerUuid(shopName, playerUuid) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-reset-icon-in-icon-manager-because-shop-not-exist"));
		}

		// Resetting a shop that already shows the default icon is refused rather than repeated.
		if (shopDao.checkIsDefaultIconByShopName(shopName)) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-reset-icon-in-icon-manager-because-already-default"));
		}

		shopDao.resetIconByShopName(shopName);
	}

	@Override
	public List<IconInfo> getMyIcon(OfflinePlayer player) throws SQLException {

		String playerUuid = player.getUniqueId().toString();

		// Unlike searchMyIcon, no key is applied; every icon tied to the player's uuid is
		// requested.
		return iconDao.selectIconInfoByIconOwnerUuidJoinIconHaveHaveOnIconUuidEqualsIconUuid(playerUuid);
	}

}
