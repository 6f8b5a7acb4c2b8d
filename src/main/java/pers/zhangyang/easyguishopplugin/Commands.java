/*
 * Handles the plugin's subcommands, picking a handler by the first one or two arguments and the
 * exact argument count. onCommand stores the sender and arguments in fields, and each private
 * handler then reads them. Every handler checks a permission first and reports each outcome as a
 * list of message lines looked up by key through MessageUtil. Icon, shop and good changes go
 * through a CommandService obtained from InvocationUtil. Opening the GUI goes through a
 * MarketService instead. Database failures print a stack trace and send a generic SQL message,
 * while EasyGuiShopException supplies its own message lines.
 */
package pers.zhangyang.easyguishopplugin;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pers.zhangyang.easyguishopapi.domain.IconInfo;
import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopapi.exception.EasyGuiShopException;
import pers.zhangyang.easyguishopapi.service.CommandService;
import pers.zhangyang.easyguishopapi.service.MarketService;
import pers.zhangyang.easyguishopplugin.domain.IconInfoImp;
import pers.zhangyang.easyguishopplugin.gui.MarketImp;
import pers.zhangyang.easyguishopplugin.service.CommandServiceImp;
import pers.zhangyang.easyguishopplugin.service.MarketServiceImp;
import pers.zhangyang.easyguishopplugin.utils.InvocationUtil;
import pers.zhangyang.easyguishopplugin.utils.ItemStackUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.UuidUtil;

/**
 * Holds per-call state in instance fields, so one invocation's values are overwritten by the next
 * call to onCommand.
 */
public class Commands implements CommandExecutor{
	/**
	 * The sender of the command being handled, set at the start of every onCommand call and read
	 * by all handlers.
	 */
	private CommandSender sender;
	/**
	 * Raw arguments of the current command; handlers index into it without further length checks
	 * because onCommand only dispatches when the length matches.
	 */
	private String[] args;
	
	
	/**
	 * Always returns true, so Bukkit never prints the usage text from plugin.yml; unknown input
	 * shows the help messages instead.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		this.sender = sender;
		this.args = args;
		
		
		// Each branch requires an exact length, so "gui extra" matches none of them and falls
		// through to help.
		if(args.length == 1 && args[0].equalsIgnoreCase("gui")) 
		{
			commandGui();
			return true;
		}
		if(args.length == 1 && args[0].equalsIgnoreCase("help")) 
		{
			commandHelp();
			return true;
		}
		if(args.length == 1 && args[0].equalsIgnoreCase("reload")) 
		{
			commandReload();
			return true;
		}
		// Expected shape is "icon add <name> <price> <currency>", giving name at args[2], price at
		// args[3] and currency at args[4].
		if(args.length == 5 && args[0].equalsIgnoreCase("icon") && args[1].equalsIgnoreCase("add")) 
		{
			commandIconAdd();
			return true;
		}
		
		if(args.length == 3 && args[0].equalsIgnoreCase("icon") && args[1].equalsIgnoreCase("remove")) 
		{
			commandIconRemove();
			return true;
		}
		
		// Expected shape is "good infinity <a> <b>"; both arguments are passed through unchanged
		// to the service.
		if(args.length == 4 && args[0].equalsIgnoreCase("good") && args[1].equalsIgnoreCase("infinity")) 
		{
			commandGoodInfinity();
			return true;
		}
		
		if(args.length == 3 && args[0].equalsIgnoreCase("shop") && args[1].equalsIgnoreCase("infinity")) 
		{
			commandShopInfinity();
			return true;
		}
		
		if(args.length == 3 && args[0].equalsIgnoreCase("shop") && args[1].equalsIgnoreCase("deinfinity")) 
		{
			commandShopDeInfinity();
			return true;
		}
		
		if(args.length == 4 && args[0].equalsIgnoreCase("good") && args[1].equalsIgnoreCase("deinfinity")) 
		{
			commandGoodDeInfinity(); 
			return true;
		}
		
		if(args.length == 5 && args[0].equalsIgnoreCase("icon") && args[1].equalsIgnoreCase("update")) 
		{
			commandIconUpdate(); 
			return true;
		}
		
		// Any other argument combination, including no arguments, ends up here.
		commandHelp();
		return true;
	}



	/**
	 * Changes the price and currency of an existing icon named by args[2], using the same price
	 * validation as commandIconAdd.
	 */
	private void commandIconUpdate() {
		if(!sender.hasPermission("EasyGuiShop.icon.update")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-icon-update-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		
		try {
			
			// The currency argument is compared case-insensitively with the configured Vault name,
			// but the service always receives the fixed string "Vault".
			if(args[4].equalsIgnoreCase(EasyGuiShop.getNameOfVault())) {
				try {
					// This parse only validates. A NumberFormatException here means args[3] is not
					// a finite decimal number (NaN and Infinity parse, and are refused too).
					if (!Double.isFinite(Double.valueOf(args[3]))) throw new NumberFormatException(args[3]);
				}catch(NumberFormatException e) {
					List<String> messages = MessageUtil.getMessage("message.failure-update-icon-vault-in-command-because-not-a-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				// A second parse is needed because the earlier one only validated. For example,
				// "-1.5" is refused here, while "0" is accepted.
				if(Double.valueOf(args[3]) < 0) {
					List<String> messages = MessageUtil.getMessage("message.failure-update-icon-vault-in-command-because-not-a-pos-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				// Takes the text after a single dot as the decimal part. For example, "12.345"
				// splits into ["12","345"], giving length 3, while "12" splits into one part,
				// giving "".
				String decimals = (args[3].split("\\.").length == 2)? args[3].split("\\.")[1] : "";
				// A negative configured length turns the limit off. With a limit of 2, "12.345" is
				// refused and "12.34" passes.
				if((EasyGuiShop.getLengthOfDecimal() >= 0) && (decimals.length() > EasyGuiShop.getLengthOfDecimal())) {
					List<String> messages = MessageUtil.getMessage("message.failure-update-icon-vault-in-command-because-number-too-long");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
				// The Vault price keeps its fractional part.
				commandService.iconUpdate(args[2],"Vault", Double.valueOf(args[3]));
				List<String> messages = MessageUtil.getMessage("message.success-update-icon-in-command");
				MessageUtil.sendMessageTo(sender, messages);
				return;
			}
			
			if(args[4].equalsIgnoreCase(EasyGuiShop.getNameOfPlayerPoints())) {
				try {
					// Player points must be whole, so "10.5" or "abc" throws here and is reported
					// as not a whole number.
					Integer.valueOf(args[3]);
				}catch(NumberFormatException e) {
					List<String> messages = MessageUtil.getMessage("message.failure-update-icon-player-points-in-command-because-not-a-whole-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				if(Integer.valueOf(args[3]) < 0) {
					List<String> messages = MessageUtil.getMessage("message.failure-update-icon-player-points-in-command-because-not-a-pos-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
				// The validated integer is re-parsed as a double, so "10" is stored as 10.0.
				commandService.iconUpdate(args[2],"PlayerPoints", Double.valueOf(args[3]));
				List<String> messages = MessageUtil.getMessage("message.success-update-icon-in-command");
				MessageUtil.sendMessageTo(sender, messages);
				return;
			}
			// Reached only when args[4] matches neither configured currency name.
			List<String> messages = MessageUtil.getMessage("message.failure-update-icon-in-command-because-not-supported-currency");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(sender, e.getMessages());
		}
		
		

	}
	
	
	/**
	 * Marks the shop named by args[2] as infinite through the service.
	 */
	private void commandShopInfinity() {
		if(!sender.hasPermission("EasyGuiShop.shop.infinity")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-shop-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		try {
			CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
			commandService.shopInfinity(args[2]);
			List<String> messages = MessageUtil.getMessage("message.success-shop-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(sender, e.getMessages());
		}
	}
	
	/**
	 * Reverses shopInfinity for the shop named by args[2].
	 */
	private void commandShopDeInfinity() {
		if(!sender.hasPermission("EasyGuiShop.shop.deinfinity")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-shop-de-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		
		try {
			CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
			commandService.shopDeInfinity(args[2]);
			List<String> messages = MessageUtil.getMessage("message.success-shop-de-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(sender, e.getMessages());
		}

	}

	/**
	 * Marks a single good as infinite; args[2] and args[3] together identify it for the service.
	 */
	private void commandGoodInfinity() {
		if(!sender.hasPermission("EasyGuiShop.good.infinity")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-good-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		

		try {
			CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
			commandService.goodInfinity(args[2],args[3]);
			List<String> messages = MessageUtil.getMessage("message.success-good-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(sender, e.getMessages());
		}

	}

	/**
	 * Reverses goodInfinity for the good identified by args[2] and args[3].
	 */
	private void commandGoodDeInfinity() {
		if(!sender.hasPermission("EasyGuiShop.good.deinfinity")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-good-deinfinity");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		
		try {
			CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
			commandService.goodDeInfinity(args[2],args[3]);
			List<String> messages = MessageUtil.getMessage("message.success-good-de-infinity-in-command");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(sender, e.getMessages());
		}

	}
	
	
	
	
	
	/**
	 * Removes the icon named by args[2].
	 */
	private void commandIconRemove() {
		if(!sender.hasPermission("EasyGuiShop.icon.remove")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-icon-remove-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		try {
			CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
			commandService.iconRemove(args[2]);
			List<String> messages = MessageUtil.getMessage("message.success-remove-icon-in-command");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(sender, e.getMessages());
		}
		
	}


	/**
	 * Creates a new icon from the item in the player's hand, priced by args[3] in the currency
	 * named by args[4].
	 */
	private void commandIconAdd() {
		if(!sender.hasPermission("EasyGuiShop.icon.add")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-icon-add-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		// Console and other non-player senders have no hand item, so they are refused before the
		// cast.
		if(!(sender instanceof Player)) {
			List<String> messages = MessageUtil.getMessage("message.failure-add-icon-in-command-because-not-player");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		
		Player player = (Player) sender;
		
		if(ItemStackUtil.isEmpty(player.getItemInHand())) 
		{
			List<String> messages = MessageUtil.getMessage("message.failure-add-icon-in-command-because-not-item-in-main-hand");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		
		// The clone keeps the player's held stack untouched. Setting the amount to 1 means a held
		// stack of 64 is stored as a single item.
		ItemStack itemStack = player.getItemInHand().clone();
		itemStack.setAmount(1);
		
		// Filled only inside a currency branch, so an unsupported currency never reaches the
		// service.
		IconInfo iconInfo = new IconInfoImp();
		try {
			
			if(args[4].equalsIgnoreCase(EasyGuiShop.getNameOfVault())) {
				try {
					// This check refuses NaN and Infinity, which Double.valueOf accepts, before
					// the sign and decimal-length checks.
					if (!Double.isFinite(Double.valueOf(args[3]))) throw new NumberFormatException(args[3]);
				}catch(NumberFormatException e) {
					List<String> messages = MessageUtil.getMessage("message.failure-add-icon-vault-in-command-because-not-a-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				if(Double.valueOf(args[3]) < 0) {
					List<String> messages = MessageUtil.getMessage("message.failure-add-icon-vault-in-command-because-not-a-pos-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				// Same decimal-part rule as in commandIconUpdate: with a limit of 0, "5.0" is
				// refused because its decimal part "0" has length 1.
				String decimals = (args[3].split("\\.").length == 2)? args[3].split("\\.")[1] : "";
				if((EasyGuiShop.getLengthOfDecimal() >= 0) && (decimals.length() > EasyGuiShop.getLengthOfDecimal())) {
					List<String> messages = MessageUtil.getMessage("message.failure-add-icon-vault-in-command-because-number-too-long");
					MessageUtil.sendMessageTo(player, messages);
					return;
				}
				// Each add gets a fresh UUID, so adding the same name twice produces two distinct
				// records unless the service refuses the duplicate.
				iconInfo.setIconUuid(UuidUtil.getUUID());
				iconInfo.setIconName(args[2]);
				iconInfo.setIconPrice(Double.valueOf(args[3]));
				// The item is stored in serialized form in the icon data.
				iconInfo.setIconData(ItemStackUtil.itemStackSerialize(itemStack));
				// The stored currency is the fixed string "Vault", not the text the sender typed.
				iconInfo.setIconCurrency("Vault");
				CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
				commandService.iconAdd(iconInfo);
				List<String> messages = MessageUtil.getMessage("message.success-add-icon-in-command");
				MessageUtil.sendMessageTo(sender, messages);
				return;
			}
			
			if(args[4].equalsIgnoreCase(EasyGuiShop.getNameOfPlayerPoints())) {
				try {
					// Parsed only to validate. Values beyond the int range also throw and are
					// reported as not a whole number.
					Integer.valueOf(args[3]);
				}catch(NumberFormatException e) {
					List<String> messages = MessageUtil.getMessage("message.failure-add-icon-player-points-in-command-because-not-a-whole-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				if(Integer.valueOf(args[3]) < 0) {
					List<String> messages = MessageUtil.getMessage("message.failure-add-icon-player-points-in-command-because-not-a-pos-number");
					MessageUtil.sendMessageTo(sender, messages);
					return;
				}
				iconInfo.setIconUuid(UuidUtil.getUUID());
				iconInfo.setIconName(args[2]);
				iconInfo.setIconPrice(Double.valueOf(args[3]));
				iconInfo.setIconData(ItemStackUtil.itemStackSerialize(itemStack));
				iconInfo.setIconCurrency("PlayerPoints");
				CommandService commandService = InvocationUtil.getService(new CommandServiceImp());
				commandService.iconAdd(iconInfo);
				List<String> messages = MessageUtil.getMessage("message.success-add-icon-in-command");
				MessageUtil.sendMessageTo(sender, messages);
				return;
			}
			// Reached when neither currency name matches.
			List<String> messages = MessageUtil.getMessage("message.failure-add-icon-in-command-because-not-supported-currency");
			MessageUtil.sendMessageTo(player, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(player, messages);
		} catch (EasyGuiShopException e) {
			MessageUtil.sendMessageTo(player, e.getMessages());
		}
		
	}


	/**
	 * Calls the plugin instance's reload and then confirms; nothing here reports a failed reload.
	 */
	private void commandReload() {
		if(!sender.hasPermission("EasyGuiShop.reload")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-reload-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		EasyGuiShop.getInstance().reload();
		List<String> messages = MessageUtil.getMessage("message.success-reload-in-command");
		MessageUtil.sendMessageTo(sender, messages);
	}

	/**
	 * Also used as the fallback for unmatched input, so a sender without this permission gets the
	 * no-permission message for any unknown command.
	 */
	private void commandHelp() {
		if(!sender.hasPermission("EasyGuiShop.help")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-help-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		List<String> messages = MessageUtil.getMessage("message.help-in-command");
		MessageUtil.sendMessageTo(sender, messages);
	}

	/**
	 * Loads every shop and opens the market GUI for the player.
	 */
	private void commandGui() {
		if(!sender.hasPermission("EasyGuiShop.gui")) 
		{
			List<String> messages = MessageUtil.getMessage("message.no-perm-gui-in-command");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		if(!(sender instanceof Player)) {
			List<String> messages = MessageUtil.getMessage("message.failure-open-gui-in-command-because-not-player");
			MessageUtil.sendMessageTo(sender, messages);
			return;
		}
		
		Player player = (Player) sender;
		
		try {
			MarketService marketService = InvocationUtil.getService(new MarketServiceImp());
			// All shops are loaded before the GUI is built, so a database error means no inventory
			// is opened.
			List<ShopInfo> shops = marketService.getAllShop();
			MarketImp market = new MarketImp(shops);
			market.send(player);
			List<String> messages = MessageUtil.getMessage("message.success-open-gui-in-command");
			MessageUtil.sendMessageTo(sender, messages);
		} catch (SQLException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.sql-exception");
			MessageUtil.sendMessageTo(player, messages);
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			List<String> messages = MessageUtil.getMessage("message.de-seralize-exception");
			MessageUtil.sendMessageTo(player, messages);
		}
		
	}
}
