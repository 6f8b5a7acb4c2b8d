/*
 * Sells icons to players for Vault money or PlayerPoints, and lists or searches the icons on
 * offer. buyIcon compares the IconInfo the player chose with the stored row, so an icon that has
 * been removed, or whose price or currency changed since the menu was built, is refused. It then
 * refuses a second purchase of an icon the player already owns, checks the needed plugin and the
 * balance, takes payment and records ownership through IconHaveDao.
 */
package pers.zhangyang.easyguishopplugin.service;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

import pers.zhangyang.easyguishopapi.domain.IconHave;
import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.IconBuyService;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;
import pers.zhangyang.easyguishopplugin.dao.IconDao;
import pers.zhangyang.easyguishopplugin.dao.IconHaveDao;
import pers.zhangyang.easyguishopplugin.domain.IconHaveInfoImp;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.NumberUtil;

public class IconBuyServiceImp implements IconBuyService {

	private IconDao iconDao;

	private IconHaveDao iconHaveDao;

	public IconBuyServiceImp() {
		iconDao = new IconDao();
		iconHaveDao = new IconHaveDao();
	}

	@Override
	public void buyIcon(OfflinePlayer player, IconInfo iconInfo)
			throws SQLException, EasyGuiShopException {

		// iconInfo is the caller's snapshot; each check below reads the stored row fresh by its
		// uuid.
		String playerUuid = player.getUniqueId().toString();
		String iconUuid = iconInfo.getIconUuid();

		// 本地存储中的 icon 被删除
		if (iconDao.selectByIconUuid(iconUuid) == null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-buy-icon-in-icon-buy-because-icon-not-exist"));
		}

		// 购买时的图标价格与购买前图标价格不相同
		if (iconDao.selectByIconUuid(iconUuid).getIconPrice() != iconInfo.getIconPrice()) {

			// Prices are compared as doubles with !=, so any difference at all, such as 10.0
			// stored against 10.5 shown, refuses the purchase.
			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-buy-icon-in-icon-buy-because-icon-price-change"));

		}

		// 购买时的图标货币类型与购买前图标货币类型不相同
		if (!iconDao.selectByIconUuid(iconUuid).getIconCurrency()
				.equals(iconInfo.getIconCurrency())) {

			// This currency comparison is case-sensitive, unlike the case-insensitive branch tests
			// below.
			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-buy-icon-in-icon-buy-because-icon-currency-change"));

		}

		// 已拥有此图标
		if (iconHaveDao
				.selectByIconUuidAndIconOwnerUuid(iconUuid, playerUuid) != null) {

			throw new EasyGuiShopException(MessageUtil
					.getMessage("message.failure-buy-icon-in-icon-buy-because-already-have"));
		}

		// 如果是 vault 货币
		if (iconInfo.getIconCurrency().equalsIgnoreCase("Vault")) {

			// 未安装 vault 前置插件
			if (!EasyGuiShop.isVault()) {

				throw new EasyGuiShopException(MessageUtil
						.getMessage("message.failure-buy-icon-in-icon-buy-because-not-install-vault"));
			}

			// 余额不足
			double playerMoney = EasyGuiShop.getEconomy().getBalance(player);

			// Example: a balance of 99.5 against a price of 100 is refused, while a balance
			// exactly equal to the price is enough.
			if (playerMoney < iconInfo.getIconPrice()) {

				throw new EasyGuiShopException(MessageUtil
						.getMessage("message.failure-buy-icon-in-icon-buy-because-no-money"));
			}

			// 扣除相应货币金额并记录拥有的图标
			EasyGuiShop.getEconomy().withdrawPlayer(player, iconInfo.getIconPrice());

			// The ownership row takes the name and uuid from the caller's snapshot and sets the
			// buyer's uuid as owner.
			IconHave iconHave = new IconHaveInfoImp();

			iconHave.setIconName(iconInfo.getIconName());
			iconHave.setIconUuid(iconInfo.getIconUuid());
			iconHave.setIconOwnerUuid(playerUuid);

			iconHaveDao.insert(iconHave);

		}

		// 如果是 PlayerPoints 货币
		if (iconInfo.getIconCurrency().equalsIgnoreCase("PlayerPoints")) {

			// 未安装 PlayerPoints 前置插件
			if (!EasyGuiShop.isPlayerPoints()) {

				throw new EasyGuiShopException(MessageUtil
						.getMessage("message.failure-buy-icon-in-icon-buy-because-not-install-player-points"));
			}

			// 点券不足
			int points = EasyGuiShop.getPlayerPointsAPI().look(UUID.fromString(playerUuid));

			// The int point balance is compared directly with the double price; the amount taken
			// is converted with NumberUtil.getIntFromDouble.
			if (points < iconInfo.getIconPrice()) {

				throw new EasyGuiShopException(MessageUtil
						.getMessage("message.failure-buy-icon-in-icon-buy-because-no-points"));
			}

			// 扣除相应点券并记录拥有的图标
			EasyGuiShop.getPlayerPointsAPI().take(UUID.fromString(playerUuid),
					NumberUtil.getIntFromDouble(iconInfo.getIconPrice()));

			IconHave iconHave = new IconHaveInfoImp();

			iconHave.setIconName(iconInfo.getIconName());
			iconHave.setIconUuid(iconInfo.getIconUuid());
			iconHave.setIconOwnerUuid(playerUuid);

			iconHaveDao.insert(iconHave);
		}
	}

	/**
	 * Lists every stored icon through IconDao, with no ownership filter.
	 */
	@Override
	public List<IconInfo> getAllIconInfo() throws SQLException {

		return iconDao.selectIconInfo();
	}

	/**
	 * key is passed unchanged to the DAO as the icon-name search term.
	 */
	@Override
	public List<IconInfo> searchIconInfo(String key) throws SQLException {

		return iconDao.searchIconInfoByIconName(key);
	}

}
