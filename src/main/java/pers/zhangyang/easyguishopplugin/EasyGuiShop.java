/*
 * Bootstraps a Bukkit shop plugin. On enable it looks up the Vault economy and the PlayerPoints
 * API and stops if neither is present. It then copies default settings and language files into the
 * data folder, creates the SQLite tables, checks the stored schema version, registers the
 * listeners and the command, and fetches the latest version off the main thread. Settings are
 * parsed into static fields that the rest of the program reads through static getters, and
 * reload() refreshes them later. On disable, any player with one of the plugin's menus open is
 * told so and the menu is closed.
 */
package pers.zhangyang.easyguishopplugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import org.bstats.bukkit.Metrics;
import pers.zhangyang.easyguishopplugin.holders.CollectMarketInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.IconBuyInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.IconManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.MarketInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.MarketManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.ShopInventoryHolder;
import pers.zhangyang.easyguishopplugin.holders.ShopManagerInventoryHolder;
import pers.zhangyang.easyguishopplugin.listeners.CallEvents;
import pers.zhangyang.easyguishopplugin.listeners.DependentPluginListener;
import pers.zhangyang.easyguishopplugin.listeners.NotifyTradeReocrdListener;
import pers.zhangyang.easyguishopplugin.listeners.UpdateListener;
import pers.zhangyang.easyguishopplugin.listeners.collectmarket.CollectMarketListener;
import pers.zhangyang.easyguishopplugin.listeners.iconbuy.IconBuyListener;
import pers.zhangyang.easyguishopplugin.listeners.iconmanager.IconManagerListener;
import pers.zhangyang.easyguishopplugin.listeners.market.MarketListener;
import pers.zhangyang.easyguishopplugin.listeners.marketmanager.MarketManagerListener;
import pers.zhangyang.easyguishopplugin.listeners.shop.ShopListener;
import pers.zhangyang.easyguishopplugin.listeners.shopmanager.ShopManagerListener;
import pers.zhangyang.easyguishopplugin.utils.JdbcUtil;
import pers.zhangyang.easyguishopplugin.utils.MessageUtil;
import pers.zhangyang.easyguishopplugin.utils.SettingUitl;
import pers.zhangyang.easyguishopplugin.utils.UpdateUtil;

/**
 * Plugin entry point and holder of shared state: every setting, the currency hooks and the version
 * strings live in static fields, so they are only meaningful after onEnable (or reload) has filled
 * them.
 */
public class EasyGuiShop extends JavaPlugin {

    /**
     * Set first in onEnable, because setupEconomy and initDatabase reach the plugin through
     * getInstance() rather than through this.
     */
    private static EasyGuiShop instance;
    /**
     * Stays null unless setupEconomy finds a registered Economy provider; isVault() tells callers
     * whether it can be used.
     */
    private static Economy economy;
    /**
     * Read from setting.time-of-back with default 20; a negative value is reset to 20, while 0 is
     * kept.
     */
    private static long interval; //定时器周期/tick
    /**
     * Read from setting.tax; any value outside the range (0, 1] becomes 0, so 0.05 stays 0.05 but
     * 1.5 or -0.2 both become 0.
     */
    private static double tax; //税率
    /**
     * Read from setting.time-of-notify with default 100; negative values fall back to 100.
     */
    private static long timeOfNotify;
    /**
     * Like the buy, sell, confirm, sell-all and currency names, this must be non-empty and
     * space-free or it is replaced by its built-in default.
     */
    private static String cancel; //退出代码
    private static String typeNameOfBuy;
    private static String typeNameOfSell;
    private static String nameOfConfirm;
    private static String nameOfInfinity;
    /**
     * Taken from setting.length-of-decimal (default 2) with no range check; showLengthOfDecimal
     * below is read the same way with default 4.
     */
    private static int lengthOfDecimal;
    private static String nameOfVault;
    private static double taxOfPlayerPoints;
    /**
     * Read from its own key but defaulting to the same text as nameOfInfinity, and, unlike the
     * token names, not checked for spaces or emptiness.
     */
    private static String nameOfInfinitySpace;
    private static boolean noGoodLast;
    private static String nameOfSellAll;
    private static String nameOfPlayerPoints;
    /**
     * Message and gui configs come from language/<language>/ under the data folder, so switching
     * the language setting switches both files together.
     */
    private static YamlConfiguration message;
    private static YamlConfiguration gui;
    private static YamlConfiguration setting;
    /**
     * Built by initDatabase as a SQLite JDBC URL pointing at data.db in the plugin's data folder.
     */
    private static String url;
    private static String driver;
    /**
     * Holds a placeholder until the asynchronous lookup in onEnable replaces it, and keeps the
     * placeholder if that lookup fails.
     */
    private static String latestVersion;
    /**
     * Must have exactly three dot-separated integer parts, because initDatabase parses it into the
     * big, middle and small columns of update_table.
     */
    private static String currentVersion;
    private static int showLengthOfDecimal;
    /**
     * Both currency flags are decided in onEnable from the setup results; the public setters let
     * other code change them afterwards.
     */
    private static boolean vault;
    private static boolean playerPoints;
    /**
     * Stays null unless the PlayerPoints plugin is enabled when setupPlayerPoint runs.
     */
    private static PlayerPointsAPI playerPointsAPI;
    public static String getNameOfSellAll() {
        return nameOfSellAll;
    }
    public static boolean isNoGoodLast() {
        return noGoodLast;
    }
    public static double getTaxOfPlayerPoints() {
        return taxOfPlayerPoints;
    }
    public static String getNameOfVault() {
        return nameOfVault;
    }
    public static String getNameOfPlayerPoints() {
        return nameOfPlayerPoints;
    }
    public static int getLengthOfDecimal() {
        return lengthOfDecimal;
    }
    public static String getNameOfInfinity() {
        return nameOfInfinity;
    }
    public static String getNameOfConfirm() {
        return nameOfConfirm;
    }
    public static long getTimeOfNotify() {
        return timeOfNotify;
    }
    public static String getTypeNameOfBuy() {
        return typeNameOfBuy;
    }

    public static String getTypeNameOfSell() {
        return typeNameOfSell;
    }

    public static YamlConfiguration getMessage() {
        return message;
    }

    public static YamlConfiguration getGui() {
        return gui;
    }

    public static YamlConfiguration getSetting() {
        return setting;
    }

    public static String getCurrentVersion() {
        return currentVersion;
    }

    public static String getLatestVersion() {
        return latestVersion;
    }

    public static long getInterval() {
        return interval;
    }

    public static EasyGuiShop getInstance() {
        return instance;
    }

    public static Economy getEconomy() {
        return economy;
    }

    public static int getShowLengthOfDecimal() {
        return showLengthOfDecimal;
    }

    /**
     * Overrides the flag onEnable derived from setupEconomy; it does not acquire or release the
     * Economy provider itself.
     */
    public static void setVault(boolean vault) {
        EasyGuiShop.vault = vault;
    }

    public static void setPlayerPoints(boolean playerPoints) {
        EasyGuiShop.playerPoints = playerPoints;
    }

    /**
     * The steps run in a fixed order: currencies, version strings, metrics, configuration,
     * database creation, version check, listeners, command, then the background version lookup;
     * each fatal failure disables the plugin and returns early.
     */
    @Override
    public void onEnable() {
        instance = this;
        // Each currency is probed on its own, so a missing one only turns off shops of that type.
        if(!setupEconomy()) {
            getLogger().info("Vault获取失败，已禁止经济类型商店");
            vault=false;
        }else {
            getLogger().info("Vault获取成功");
            vault=true;
        }
        if(!setupPlayerPoint()){
            getLogger().info("PlayerPoints获取失败，已禁止点券类型商店");
            playerPoints=false;
        }else {
            getLogger().info("PlayerPoints获取成功");
            playerPoints=true;
        }
        // disablePlugin does not end this method, so the return is needed to stop the remaining
        // setup from running on a disabled plugin.
        if(!vault&&!playerPoints){
            getLogger().severe("由于Vault和PlayerPoints均获取失败，插件关闭");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        latestVersion="暂未获取到";
        // Has to be set before initDatabase, which seeds update_table from it on a fresh database.
        currentVersion="1.3.11";
        metric();
        getLogger().info("bStats插件统计开启");
        // Loaded before the database and the listeners so that both see parsed settings and
        // language files.
        initConfig();
        getLogger().info("配置文件初始化完成");
        // A failure here returns before listeners are registered, so no menu can touch tables that
        // were not created.
        if(!initDatabase()){
            getLogger().severe("数据库初始化发生异常，插件关闭");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("数据库初始化完成");
        // Also fails when the lookup and comparison in updateDatabase report false without an
        // exception, which is why the log suggests regenerating data.db.
        if(!updateDatabase()){
            getLogger().severe("数据库更新及检查失败，插件关闭，如果没有异常信息，说明这个版本号data.db还不支持更新，请重新生成data.db");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("数据库更新及检查完成");
        registerListeners();
        getLogger().info("事件监听器注册完成");
        registerCommands();
        getLogger().info("插件命令注册完成");
        getLogger().info("Author:ShopDev  QQ群：100000000");
        // The network lookup runs asynchronously so the main thread is not blocked; only the
        // logging step is scheduled back onto the main thread with runTask.
        BukkitRunnable fetchLatestVersion=new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    String version = UpdateUtil.getVersion(new URL("https://easy-gui-shop.example/index.html"));
                    // Written from the async thread; the logging task is scheduled after this
                    // line, so it reads the new value whenever the lookup succeeded.
                    EasyGuiShop.setLatestVersion(version);
                } catch (IOException e) {
                    // the latest version stays unknown when the lookup fails
                }
                // Scheduled whether or not the lookup succeeded, so on an IOException the log
                // shows the placeholder as the latest version.
                BukkitRunnable logVersion=new BukkitRunnable() {
                    @Override
                    public void run() {
                        getLogger().info("当前版本:"+EasyGuiShop.getCurrentVersion()+"  最新版本:"+EasyGuiShop.getLatestVersion());
                    }
                };
                logVersion.runTask(EasyGuiShop.getInstance());
            }
        };
        fetchLatestVersion.runTaskAsynchronously(this);
    }

    public static void setLatestVersion(String latestVersion) {
        EasyGuiShop.latestVersion = latestVersion;
    }

    /**
     * Bukkit unregisters this plugin's listeners on disable, so open plugin menus would stop
     * responding; they are closed here instead.
     */
    @Override
    public void onDisable() {
        getLogger().info("遇到问题了吗?       可以找作者反馈");
        getLogger().info("Author:ShopDev  QQ群：100000000");
        for(Player player : Bukkit.getOnlinePlayers()) {
            // The holder of the top inventory identifies which menu a player is viewing; only the
            // seven plugin holder types are matched, so other inventories stay open.
            InventoryHolder inventoryHolder = player.getOpenInventory().getTopInventory().getHolder();
            if(inventoryHolder instanceof CollectMarketInventoryHolder ||
                    inventoryHolder instanceof MarketInventoryHolder ||
                    inventoryHolder instanceof MarketManagerInventoryHolder ||
                    inventoryHolder instanceof ShopInventoryHolder ||
                    inventoryHolder instanceof ShopManagerInventoryHolder ||
                    inventoryHolder instanceof IconBuyInventoryHolder ||
                    inventoryHolder instanceof IconManagerInventoryHolder) {
                MessageUtil.sendMessageTo(player, MessageUtil.getMessage("message.gui-disabled-when-plugin-disabled"));
                player.closeInventory();
            }
        }
    }
    public static String getUrl() {
        return url;
    }
    /**
     * Starts bStats reporting for this plugin under its fixed plugin id.
     */
    private void metric() {
        new Metrics(this,14803);
    }

    /**
     * Reads the stored schema version and passes it to UpdateUtil.update, returning true only when
     * that call does; SQL errors are printed and yield false.
     */
    private boolean updateDatabase() {
        Connection connection = null;
        try {
            connection= JdbcUtil.getConnection();
            PreparedStatement ps = connection.prepareStatement("select * from update_table");
            ResultSet rs=ps.executeQuery();
            // With no rows in update_table all three parts stay 0; with several rows the loop
            // overwrites them, so the last row returned wins.
            int big=0;
            int middle=0;
            int small=0;
            while (rs.next()){
                big=rs.getInt("big");
                middle=rs.getInt("middle");
                small=rs.getInt("small");
            }
            // The connection is committed and closed before UpdateUtil.update runs; the finally
            // block closes it again on every path.
            connection.commit();
            connection.close();
            if(UpdateUtil.update(big,middle,small)){
                return true;
            }
        } catch (SQLException e) {
            // Rolls back on failure so no partial change from this connection is committed.
            try {
                connection.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns true only when the PlayerPoints plugin is enabled and its getAPI() returned a
     * non-null API; a disabled but installed plugin gives false.
     */
    public boolean setupPlayerPoint(){
        if (Bukkit.getPluginManager().isPluginEnabled("PlayerPoints")) {
            playerPointsAPI = PlayerPoints.class.cast(getServer().getPluginManager().getPlugin("PlayerPoints")).getAPI();
        }
        if (playerPointsAPI != null) {
            return true;
        }
        return false;
    }

    /**
     * Fails when Vault is absent or when Vault is present but no plugin has registered an Economy
     * service; only then is economy assigned.
     */
    public boolean setupEconomy() {
        if (getInstance().getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getInstance().getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return true;
    }

    public static double getTax() {
        return tax;
    }

    /**
     * Re-reads setting.yml and the chosen language files and applies the same validation rules as
     * initConfig, but unlike initConfig it neither copies missing default files nor calls
     * SettingUitl.check.
     */
    public void reload() {
        setting=YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/" + "setting.yml"));
        // Only en_us and zh_cn are accepted; any other value, such as fr_fr, falls back to zh_cn
        // so the language paths below always point at a copied folder.
        language = setting.getString("setting.language","zh_cn");
        if(!language.equals("en_us")&&!language.equals("zh_cn")){
            language="zh_cn";
        }
        message=YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/language/"+language+"/" + "message.yml"));
        gui=YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/language/"+language+"/" + "gui.yml"));
        // Interval, tax and notify time are reset by the same rules as at startup: for example, a
        // time-of-back of -5 becomes 20 and a tax of 2 becomes 0.
        interval=getSetting().getLong("setting.time-of-back",20);
        if(interval<0){
            interval=20;
        }
        tax=getSetting().getDouble("setting.tax",0);
        if(tax<=0||tax>1){
            tax=0;
        }
        taxOfPlayerPoints=getSetting().getDouble("setting.tax-of-player-points",0);
        if(taxOfPlayerPoints<=0||taxOfPlayerPoints>1){
            taxOfPlayerPoints=0;
        }
        noGoodLast=setting.getBoolean("setting.no-good-last",false);
        typeNameOfBuy=getSetting().getString("setting.type-name-of-buy","buy");
        // Names used as command or chat tokens must be non-empty and contain no space,
        // because input is split on spaces. Otherwise the built-in default is used.
        if(typeNameOfBuy.equals("")||typeNameOfBuy.contains(" ")){
            typeNameOfBuy="buy";
        }
        timeOfNotify=getSetting().getLong("setting.time-of-notify",100);
        if(timeOfNotify<0){
            timeOfNotify=100;
        }
        typeNameOfSell=getSetting().getString("setting.type-name-of-sell","sell");
        if(typeNameOfSell.equals("")||typeNameOfSell.contains(" ")){
            typeNameOfSell="sell";
        }
        cancel=getSetting().getString("setting.name-of-cancel","cancel");
        if(cancel.equals("")||cancel.contains(" ")){
            cancel="cancel";
        }
        nameOfConfirm=getSetting().getString("setting.name-of-confirm","confirm");
        if(nameOfConfirm.equals("")||nameOfConfirm.contains(" ")){
            nameOfConfirm="confirm";
        }
        // Neither infinity name is validated, so either may be empty or contain spaces.
        nameOfInfinity=getSetting().getString("setting.name-of-infinity","infinity");
        nameOfInfinitySpace=getSetting().getString("setting.name-of-infinity-space","infinity");
        // Decimal lengths are taken as written, without any lower or upper bound.
        lengthOfDecimal=getSetting().getInt("setting.length-of-decimal",2);
        showLengthOfDecimal=getSetting().getInt("setting.show-length-of-decimal",4);
        nameOfVault=getSetting().getString("setting.name-of-vault","Vault");
        if(nameOfVault.equals("")||nameOfVault.contains(" ")){
            nameOfVault="Vault";
        }
        nameOfSellAll=getSetting().getString("setting.name-of-sell-all","all");
        if(nameOfSellAll.equals("")||nameOfSellAll.contains(" ")){
            nameOfSellAll="all";
        }
        nameOfPlayerPoints=getSetting().getString("setting.name-of-player-points","PlayerPoints");
        if(nameOfPlayerPoints.equals("")||nameOfPlayerPoints.contains(" ")){
            nameOfPlayerPoints="PlayerPoints";
        }
    }

    public static boolean isVault() {
        return vault;
    }

    public static boolean isPlayerPoints() {
        return playerPoints;
    }

    public static PlayerPointsAPI getPlayerPointsAPI() {
        return playerPointsAPI;
    }

    /**
     * Loads the SQLite driver, points url at data.db in the data folder and creates all seven
     * tables with IF NOT EXISTS, so re-running on an existing database keeps its data. It returns
     * false on a missing driver or any SQL error, which makes onEnable disable the plugin.
     */
    private boolean initDatabase() {
        driver = "org.sqlite.JDBC";
        url = "jdbc:sqlite:" + getInstance().getDataFolder() + "/" + "data.db";
        try {
            // Registers the SQLite driver class with DriverManager before any connection is
            // requested; a missing class returns false.
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Connection connection = null;
        try{
            connection=JdbcUtil.getConnection();
            // The composite key (shopUuid, shopCollectorUuid) lets a player collect a given shop
            // at most once.
            PreparedStatement ps = connection.prepareStatement("CREATE TABLE IF not exists collect_table (" +
                    "  shopUuid TEXT NOT NULL," +
                    "  shopCollectorUuid TEXT NOT NULL," +
                    "  shopName TEXT NOT NULL," +
                    "  PRIMARY KEY (shopUuid, shopCollectorUuid))");
            ps.executeUpdate();
            ps = connection.prepareStatement("CREATE TABLE if not exists good_table " +
                    " (" +
                    "  goodUuid TEXT NOT NULL," +
                    "  goodData TEXT NOT NULL," +
                    "  goodRest INTEGER NOT NULL," +
                    "  goodType TEXT NOT NULL," +
                    "  goodShopUuid TEXT NOT NULL," +
                    "  goodShopName TEXT NOT NULL," +
                    "  goodName TEXT NOT NULL," +
                    "  goodPrice REAL NOT NULL," +
                    "  goodOwnerUuid TEXT NOT NULL," +
                    "  goodInfinity TEXT NOT NULL," +
                    "  goodCurrency TEXT NOT NULL," +
                    "  goodMax INTEGER NOT NULL," +
                    "  PRIMARY KEY (goodUuid))");
            ps.executeUpdate();
            ps = connection.prepareStatement("CREATE TABLE if not exists shop_table " +
                    " (" +
                    "  shopUuid TEXT NOT NULL," +
                    "  shopName TEXT NOT NULL," +
                    "  shopOwnerUuid TEXT NOT NULL," +
                    "  shopCreateTime INTEGER NOT NULL," +
                    "  shopCollectNumber INTEGER NOT NULL," +
                    "  shopDescription TEXT ," +
                    "  shopIconUuid TEXT ," +
                    "  shopIconData TEXT ," +
                    "  shopIconName TEXT ," +
                    "  PRIMARY KEY (shopUuid))");
            ps.executeUpdate();
            // The key over all three columns stops the same version from being stored twice.
            ps = connection.prepareStatement("CREATE TABLE if not exists update_table (" +
                    "  big INTEGER NOT NULL ," +
                    "  middle INTEGER NOT NULL ," +
                    "  small INTEGER NOT NULL ," +
                    "  PRIMARY KEY (big,middle,small))");
            ps.executeUpdate();
            ps = connection.prepareStatement("CREATE TABLE if not exists trade_record_table (" +
                    "  tradeRecordUuid TEXT NOT NULL ," +
                    "  tradeRecordAmount INTEGER NOT NULL ," +
                    "  tradeRecordSenderUuid TEXT NOT NULL ," +
                    "  tradeRecordReceiverUuid TEXT NOT NULL ," +
                    "  tradeRecordGoodName TEXT  NOT NULL," +
                    "  tradeRecordShopName TEXT  NOT NULL," +
                    "  tradeRecordGoodType TEXT  NOT NULL," +
                    "  tradeRecordTax REAL  ," +
                    "  tradeRecordWorth REAL  NOT NULL," +
                    "  tradeRecordCurrency TEXT  NOT NULL," +
                    "  PRIMARY KEY (tradeRecordUuid))");
            ps.executeUpdate();
            ps = connection.prepareStatement("CREATE TABLE if not exists icon_table (" +
                    "  iconUuid TEXT NOT NULL ," +
                    "  iconData TEXT  NOT NULL," +
                    "  iconName TEXT  NOT NULL," +
                    "  iconPrice double  NOT NULL," +
                    "  iconCurrency TEXT  NOT NULL," +
                    "  PRIMARY KEY (iconUuid))");
            ps.executeUpdate();
            // The composite key (iconUuid, iconOwnerUuid) lets a player own a given icon at most
            // once.
            ps = connection.prepareStatement("CREATE TABLE if not exists icon_have_table (" +
                    "  iconUuid TEXT NOT NULL ," +
                    "  iconOwnerUuid TEXT  NOT NULL," +
                    "  iconName TEXT  NOT NULL," +
                    "  PRIMARY KEY (iconUuid,iconOwnerUuid))");
            ps.executeUpdate();
            ps=connection.prepareStatement("select * from update_table");
            ResultSet rs=ps.executeQuery();
            // Only an empty update_table is seeded, so a new database is stamped with
            // currentVersion while an existing one keeps its stored version for updateDatabase to
            // examine.
            if(!rs.next()){
                // The dot is escaped because split takes a regular expression; 1.3.11 yields big
                // 1, middle 3, small 11.
                String[] versionParts = currentVersion.split("\\.");
                int big= Integer.parseInt(versionParts[0]);
                int middle=Integer.parseInt(versionParts[1]);
                int small=Integer.parseInt(versionParts[2]);
                ps=connection.prepareStatement("insert into update_table (big,middle,small) values (?,?,?)");
                ps.setInt(1,big);
                ps.setInt(2,middle);
                ps.setInt(3,small);
                ps.executeUpdate();
            }
            // The tables and the seed row are committed together, as JdbcUtil hands out
            // connections with auto-commit turned off.
            connection.commit();
            connection.close();
            return true;
        }catch (SQLException e){
            e.printStackTrace();
            try {
                connection.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    public static String getCancel() {
        return cancel;
    }
    public static String getNameOfInfinitySpace() {
        return nameOfInfinitySpace;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * Filled by initConfig and reload from setting.language, restricted to en_us or zh_cn.
     */
    private static String language;

    /**
     * Each default file is copied from the plugin jar only when it is missing, so edited files
     * survive restarts; both language folders are copied whichever language is selected.
     */
    private void initConfig() {
        if(!new File(getDataFolder() + "/language/"+"en_us"+"/" + "message.yml").exists()) {
            saveResource("language/en_us/message.yml", false);
        }
        if(!new File(getDataFolder() + "/language/"+"en_us"+"/" + "gui.yml").exists()) {
            saveResource("language/en_us/gui.yml", false);
        }
        if(!new File(getDataFolder() + "/language/"+"zh_cn"+"/" + "message.yml").exists()) {
            saveResource("language/zh_cn/message.yml", false);
        }
        if(!new File(getDataFolder() + "/language/"+"zh_cn"+"/" + "gui.yml").exists()) {
            saveResource("language/zh_cn/gui.yml", false);
        }
        if(!new File(getDataFolder() + "/" + "setting.yml").exists()) {
            saveResource("setting.yml", false);
        }

        // The language choice has to be read before message and gui are loaded, because it selects
        // their folder.
        setting=YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/" + "setting.yml"));
        language = setting.getString("setting.language","zh_cn");
        if(!language.equals("en_us")&&!language.equals("zh_cn")){
            language="zh_cn";
        }
        noGoodLast=setting.getBoolean("setting.no-good-last",false);
        message=YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/language/"+language+"/" + "message.yml"));
        gui=YamlConfiguration.loadConfiguration(new File(getDataFolder() + "/language/"+language+"/" + "gui.yml"));
        interval=getSetting().getLong("setting.time-of-back",20);
        tax=getSetting().getDouble("setting.tax",0);
        // Called once setting, message, gui, interval and tax have been loaded, and before the
        // name and range checks below.
        SettingUitl.check();
        typeNameOfBuy=getSetting().getString("setting.type-name-of-buy","buy");
        if(typeNameOfBuy.equals("")||typeNameOfBuy.contains(" ")){
            typeNameOfBuy="buy";
        }
        typeNameOfSell=getSetting().getString("setting.type-name-of-sell","sell");
        if(typeNameOfSell.equals("")||typeNameOfSell.contains(" ")){
            typeNameOfSell="sell";
        }
        nameOfSellAll=getSetting().getString("setting.name-of-sell-all","all");
        if(nameOfSellAll.equals("")||nameOfSellAll.contains(" ")){
            nameOfSellAll="all";
        }
        nameOfInfinity=getSetting().getString("setting.name-of-infinity","infinity");
        nameOfInfinitySpace=getSetting().getString("setting.name-of-infinity-space","infinity");
        cancel=getSetting().getString("setting.name-of-cancel","cancel");
        if(cancel.equals("")||cancel.contains(" ")){
            cancel="cancel";
        }
        nameOfConfirm=getSetting().getString("setting.name-of-confirm","confirm");
        if(nameOfConfirm.equals("")||nameOfConfirm.contains(" ")){
            nameOfConfirm="confirm";
        }
        nameOfVault=getSetting().getString("setting.name-of-vault","Vault");
        if(nameOfVault.equals("")||nameOfVault.contains(" ")){
            nameOfVault="Vault";
        }
        nameOfPlayerPoints=getSetting().getString("setting.name-of-player-points","PlayerPoints");
        if(nameOfPlayerPoints.equals("")||nameOfPlayerPoints.contains(" ")){
            nameOfPlayerPoints="PlayerPoints";
        }
        // The range checks for tax, notify time and interval run here after SettingUitl.check,
        // with the same limits that reload applies.
        if(tax<=0||tax>1){
            tax=0;
        }
        taxOfPlayerPoints=getSetting().getDouble("setting.tax-of-player-points",0);
        if(taxOfPlayerPoints<=0||taxOfPlayerPoints>1){
            taxOfPlayerPoints=0;
        }
        timeOfNotify=getSetting().getLong("setting.time-of-notify",100);
        if(timeOfNotify<0){
            timeOfNotify=100;
        }
        if(interval<0){
            interval=20;
        }
        lengthOfDecimal=getSetting().getInt("setting.length-of-decimal",2);
        showLengthOfDecimal=getSetting().getInt("setting.show-length-of-decimal",4);
    }

    /**
     * Called only after the database is ready, so no listener can run against missing tables; each
     * listener is registered exactly once per enable.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new MarketListener(), this);
        getServer().getPluginManager().registerEvents(new MarketManagerListener(), this);
        getServer().getPluginManager().registerEvents(new ShopListener(), this);
        getServer().getPluginManager().registerEvents(new IconBuyListener(), this);
        getServer().getPluginManager().registerEvents(new ShopManagerListener(), this);
        getServer().getPluginManager().registerEvents(new CallEvents(), this);
        getServer().getPluginManager().registerEvents(new CollectMarketListener(), this);
        getServer().getPluginManager().registerEvents(new UpdateListener(), this);
        getServer().getPluginManager().registerEvents(new NotifyTradeReocrdListener(), this);
        getServer().getPluginManager().registerEvents(new IconManagerListener(), this);
        getServer().getPluginManager().registerEvents(new DependentPluginListener(), this);
    }

    /**
     * The command must be declared in plugin.yml, because getCommand returns null for an
     * undeclared name.
     */
    private void registerCommands() {
        this.getCommand("EasyGuiShop").setExecutor(new Commands());
    }

}
