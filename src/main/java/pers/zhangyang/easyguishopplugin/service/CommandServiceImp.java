/*
 * Carries out the admin command operations: switching goods between the two infinity values one
 * good at a time or per shop, and adding, removing and repricing icons. Each method checks its
 * preconditions through the DAOs first. On a failed check it throws an EasyGuiShopException with a
 * configured message and writes nothing to the database. Currency names are compared
 * case-insensitively against "Vault" and "PlayerPoints", and EasyGuiShop reports whether the
 * matching plugin is present.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.CommandService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.CollectDao;
import pers.zhangyang.easyguishopplugin.dao.GoodDao;
import pers.zhangyang.easyguishopplugin.dao.IconDao;
import pers.zhangyang.easyguishopplugin.dao.IconHaveDao;
import pers.zhangyang.easyguishopplugin.dao.ShopDao;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;

public class CommandServiceImp implements CommandService {

	private ShopDao shopDao;

	private CollectDao collectDao;

	private IconDao iconDao;

	private IconHaveDao iconHaveDao;

	private GoodDao goodDao;

	public CommandServiceImp() throws SQLException {

		shopDao = new ShopDao();
		collectDao = new CollectDao();
		iconDao = new IconDao();
		iconHaveDao = new IconHaveDao();
		goodDao = new GoodDao();
	}

	/**
	 * Requires the shop, then the good within that shop, then that checkInfinity reports the good
	 * as currently infinite; only after all three does it write the value that goodInfinity
	 * replaces.
	 */
	@Override
	public void goodDeInfinity(String shopName, String goodName) throws SQLException, EasyGuiShopException {

		if (shopDao.selectByShopName(shopName) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-good-de-infinity-in-command-because-shop-not-exist-when-de-infinity"));
		}
		if (goodDao.selectByGoodNameAndGoodShopName(goodName, shopName) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-good-de-infinity-in-command-because-good-not-exist-when-de-infinity"));
		}
		// checkInfinity returning false means the good already holds the value written below, so
		// repeating the command fails instead of rewriting it.
		if (!goodDao.checkInfinity(goodName, shopName)) {

			throw new EasyGuiShopException(MessageUtil.getMessage(
					"message.failure-good-de-infinity-in-command-because-already-de-infinity-the-good"));
		}
		goodDao.updateGoodInfinityByGoodNameAndGoodShopName(goodName, shopName, "有限");
	}

	@Override
	public void goodInfinity(String shopName, String goodName) throws SQLException, EasyGuiShopException {

		if (shopDao.selectByShopName(shopName) == null) {

			throw new EasyGuiShopException(
					MessageUtil.getMessage("message.failure-good-infinity-in-command-because-shop-not-exist-when-infinity"));
		}
		if (goodDao.selectByGoodNameAndGoodShopName(goodName, shopName) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-good-infinity-in-command-because-good-not-exist-when-infinity"));
		}
		// Mirror of goodDeInfinity's guard: a true result here means the good already holds the
		// value written below.
		if (goodDao.checkInfinity(goodName, shopName)) {

			throw new EasyGuiShopException(
					MessageUtil.getMessage("message.failure-good-infinity-in-command-because-already-infinity-the-good"));
		}
		goodDao.updateGoodInfinityByGoodNameAndGoodShopName(goodName, shopName, "无限");
	}

	/**
	 * Only the shop's existence is checked; all goods of the shop are set at once with no per-good
	 * check, and the int returned by the DAO update is passed back to the caller.
	 */
	@Override
	public int shopInfinity(String shopName) throws SQLException, EasyGuiShopException {

		if (shopDao.selectByShopName(shopName) == null) {

			throw new EasyGuiShopException(
					MessageUtil.getMessage("message.failure-shop-infinity-in-command-because-shop-not-exist"));
		}
		return goodDao.updateGoodInfinityByGoodShopName(shopName, "无限");
	}

	/**
	 * Same as shopInfinity, but writes the value that goodDeInfinity uses.
	 */
	@Override
	public int shopDeInfinity(String shopName) throws SQLException, EasyGuiShopException {

		if (shopDao.selectByShopName(shopName) == null) {

			throw new EasyGuiShopException(
					MessageUtil.getMessage("message.failure-shop-de-infinity-in-command-because-shop-not-exist"));
		}
		return goodDao.updateGoodInfinityByGoodShopName(shopName, "有限");
	}

	@Override
	public void iconAdd(IconInfo iconInfo) throws SQLException, EasyGuiShopException {

		// Icon names must be unique. This check runs before the currency checks, so a duplicate
		// name is the error reported even when the currency plugin is also missing.
		if (iconDao.selectByIconName(iconInfo.getIconName()) != null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-add-icon-in-command-because-already-have-the-icon-name"));
		}
		// A currency other than these two names passes without any plugin check.
		if (iconInfo.getIconCurrency().equalsIgnoreCase("PlayerPoints")) {

			if (!EasyGuiShop.isPlayerPoints()) {

				throw new EasyGuiShopException(MessageUtil.getMessage(
						"message.failure-add-icon-player-points-in-command-because-not-installed-player-points-when-add-icon"));
			}
		}
		if (iconInfo.getIconCurrency().equalsIgnoreCase("Vault")) {

			if (!EasyGuiShop.isVault()) {

				throw new EasyGuiShopException(MessageUtil
						.getMessage("message.failure-add-icon-vault-in-command-because-not-installed-vault-when-add-icon"));
			}
		}
		iconDao.insert(iconInfo);
	}

	@Override
	public void iconRemove(String iconName) throws SQLException, EasyGuiShopException {

		if (iconDao.selectByIconName(iconName) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-remove-icon-in-command-because-not-exist-the-icon-name"));
		}

		// The name is turned into the icon's uuid, because shops and ownership rows refer to the
		// icon by uuid.
		String iconUuid = iconDao.selectIconUuidByIconName(iconName);

		// Shops using the icon are reset first; then the icon row and every ownership row for it
		// are deleted.
		shopDao.resetIconUuidByIconUuid(iconUuid);

		iconDao.delete(iconUuid);

		iconHaveDao.deleteByIconUuid(iconUuid);
	}

	@Override
	public void iconUpdate(String iconName, String iconCurrency, double price) throws SQLException, EasyGuiShopException {

		// A missing icon is reported with the same message key that iconRemove uses.
		if (iconDao.selectByIconName(iconName) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-remove-icon-in-command-because-not-exist-the-icon-name"));
		}

		// The plugin check uses the new iconCurrency argument, so changing to a currency whose
		// plugin is absent is refused.
		if (iconCurrency.equalsIgnoreCase("Vault")) {

			if (!EasyGuiShop.isVault()) {

				throw new EasyGuiShopException(
						MessageUtil.getMessage("message.failure-update-icon-vault-in-command-because-not-install-vault"));
			}
		}

		if (iconCurrency.equalsIgnoreCase("PlayerPoints")) {

			if (!EasyGuiShop.isPlayerPoints()) {

				throw new EasyGuiShopException(MessageUtil
						.getMessage("message.failure-update-icon-player-points-in-command-because-not-install-player-pointss"));
			}
		}

		// Price and currency are written together by icon name; the price itself is not
		// range-checked here.
		iconDao.updateIconPriceAndIconCurrencyByIconName(iconName, iconCurrency, price);
	}

}
