/*
 * Builds GUI titles and button items from the gui configuration returned by EasyGuiShop.getGui(),
 * turning & colour codes into § codes. Every public method starts with the same step: if the
 * requested path has no value, the value is copied from the bundled language/<language>/gui.yml
 * resource into the live configuration, which is then saved to the same relative path under the
 * plugin's data folder. After that, a method reads display-name, lore and, except in getIcon,
 * material under the path. It applies them to a new item, a given item, a stored shop icon or an
 * owner's head. The class keeps no state of its own; everything it reads or writes lives in that
 * configuration and its file.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;
import pers.zhangyang.easyguishopplugin.EasyGuiShop;

/**
 * 菜单工具
 */
public class GuiUtil {

	/**
     *获取菜单标题
     * @param path 路径
     * @return 标题
     */
    public static String getTitle(String path) {
    	FileConfiguration fc = EasyGuiShop.getGui();
        // Only an absent value triggers the fill; a key present with an empty string is kept and
        // gives an empty title.
        if (fc.get(path)==null) {
        	try {
				// Defaults come from the jar resource for the current language, read as UTF-8 so
				// non-ASCII text survives; if the resource also lacks the key, null is set and the
				// file is still saved.
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				// save writes the whole configuration, so any other unsaved in-memory change to it
				// reaches the file as well.
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				// IOException covers both the UTF-8 reader and the save; resetting the key to null
				// means the return below yields an empty string and a later call tries the fill
				// again.
				EasyGuiShop.getGui().set(path, null);
			}
        }
        // Every & is converted, including one meant as plain text. Example: "&6Shop &lMenu"
        // becomes "§6Shop §lMenu".
        return EasyGuiShop.getGui().getString(path, "").replaceAll("&", "§");
    }
    /**
     *获取菜单标题 & 占位符
     * @param path 路径 
     * @param old 要替换的值
     * @param end 要被替换成的值
     * @return 标题
     */
    public static String getTitle(String path, String old, String end) {
    	// Example: value "&aShop of %owner%" with old "%owner%" and end "Bob" returns "§aShop of
    	// Bob".
    	FileConfiguration fc = EasyGuiShop.getGui();
        // Same fill from the bundled gui.yml as in getTitle(String), done before the placeholder
        // is replaced.
        if (fc.get(path)==null) {
        	try {
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getGui().set(path, null);
			}
        }
        // old is a regular expression, and end is put in literally. The placeholder is replaced
        // before & is converted, so & codes inside end also become colours.
        return EasyGuiShop.getGui().getString(path, "").replaceAll(old, Matcher.quoteReplacement(end)).replaceAll("&", "§");
    }
    /**
     *获取按钮
     * @param path 路径
     * @return 按钮
     */
	public static ItemStack getButton(String path) {
    	FileConfiguration fc = EasyGuiShop.getGui();
        // The fill is keyed on path itself, so it runs only when the whole entry is absent; a
        // missing sub-key such as lore alone is not restored and falls back to the defaults below.
        if (fc.get(path)==null) {
        	try {
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getGui().set(path, null);
			}
        }
        // Reads go through fc, the object fetched at the start; material falls back to STONE here
        // only when the key is absent, and a name that cannot be resolved is handled below.
        String materialName = fc.getString(path+".material", "STONE");
        String displayName = fc.getString(path+".display-name");
        List<String> lore = new ArrayList<>();
        // A YAML list of lines takes precedence; a lore given as one string is not a list, so it
        // reaches the second branch as a single line, e.g. lore: "&7Click" gives ["§7Click"].
        if (fc.getStringList(path+".lore")!=null&&fc.getStringList(path+".lore").size()!=0) {
            for (String s:fc.getStringList(path+".lore")) {
                lore.add(s.replaceAll("&", "§"));
            }
        } else if (fc.getString(path+".lore")!=null&&!fc.getString(path+".lore").equals("")){
            lore.add(fc.getString(path+".lore").replaceAll("&", "§"));
        }
        Material material = Material.getMaterial(materialName);
        // Material.getMaterial returns null for a name it does not know, such as a misspelled one,
        // so such an item is shown as stone instead of failing.
        if (material==null) {
        	material = Material.STONE;
        }
        ItemStack item = new ItemStack(material);
        ItemMeta itemMeta = item.getItemMeta();
        // A missing or empty display-name leaves the item's default name.
        if (displayName!=null&&!displayName.equals("")) {
        	itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
        }
        // Lore is always set, so with no configured lore the item gets an empty list.
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }
    /**
     *获取物品占位符
     * @param path 路径
     * @param itemStack 占位符
     * @return 被替换的ItemStack
     */
    public static ItemStack getIcon(String path,ItemStack itemStack) {
    	FileConfiguration fc = EasyGuiShop.getGui();
        if (fc.get(path)==null) {
        	try {
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getGui().set(path, null);
			}
        }
        // No material key is read here; the item type always comes from itemStack.
        String displayName = fc.getString(path+".display-name");
        List<String> lore = new ArrayList<>();
        if (fc.getStringList(path+".lore")!=null&&fc.getStringList(path+".lore").size()!=0) {
            for (String s:fc.getStringList(path+".lore")) {
                lore.add(s.replaceAll("&", "§"));
            }
        } else if (fc.getString(path+".lore")!=null&&!fc.getString(path+".lore").equals("")){
            lore.add(fc.getString(path+".lore").replaceAll("&", "§"));
        }
        // Works on a clone, so itemStack itself is left unchanged.
        ItemStack item = itemStack.clone();
        ItemMeta itemMeta = item.getItemMeta();
        if (displayName!=null&&!displayName.equals("")) {
        	itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
        }
        // Whatever lore the given stack had is replaced on the copy, by an empty list if none is
        // configured.
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }
    /**
     *使用Shop类或ShopManager类从配置项中获取物品
     * @param path 路径
     * @param itemStack 占位符
     * @return 被替换的ItemStack
     */
	public static ItemStack getShopAndShopManagerButton(String path,ItemStack itemStack) {
    	// A material of "{material}" means use itemStack. Any other value builds a new item the way
    	// getButton does.
    	FileConfiguration fc = EasyGuiShop.getGui();
        // The fill runs before anything is read, so itemStack is used only after the configuration
        // has been completed.
        if (fc.get(path)==null) {
        	try {
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getGui().set(path, null);
			}
        }
        String displayName = fc.getString(path+".display-name");
        List<String> lore = new ArrayList<>();
        if (fc.getStringList(path+".lore")!=null&&fc.getStringList(path+".lore").size()!=0) {
            for (String s:fc.getStringList(path+".lore")) {
                lore.add(s.replaceAll("&", "§"));
            }
        } else if (fc.getString(path+".lore")!=null&&!fc.getString(path+".lore").equals("")){
            lore.add(fc.getString(path+".lore").replaceAll("&", "§"));
        }
        ItemStack item;
        String materialName = fc.getString(path+".material", "STONE");
        Material material;
        // An exact match on "{material}" is needed; any other string, including an unknown one,
        // goes through the material lookup with the STONE fallback.
        if (materialName.equals("{material}")) {
            // This is itemStack itself, not a copy, so the caller's stack receives the new name and
            // lore.
            item = itemStack;
        } else {
    		material = Material.getMaterial(materialName);
    		if (material==null) {
    			material = Material.STONE;
    		}
    		item = new ItemStack(material);
        }
        ItemMeta itemMeta = item.getItemMeta();
        if (displayName!=null&&!displayName.equals("")) {
        	itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
        }
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }
    /**
     *使用ShopInfo类或ShopManagerInfo类从配置项中获取物品
     * @param path 路径
     * @param shopInfo 商店信息
     * @return 被替换的ItemStack
     */
	public static ItemStack getMarketAndMarketManagerButton(String path,ShopInfo shopInfo) throws InvalidConfigurationException {
    	FileConfiguration fc = EasyGuiShop.getGui();
        if (fc.get(path)==null) {
        	try {
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getGui().set(path, null);
			}
        }
        String displayName = fc.getString(path+".display-name");
        List<String> lore = new ArrayList<>();
        if (fc.getStringList(path+".lore")!=null&&fc.getStringList(path+".lore").size()!=0) {
            for (String s:fc.getStringList(path+".lore")) {
                lore.add(s.replaceAll("&", "§"));
            }
        } else if (fc.getString(path+".lore")!=null&&!fc.getString(path+".lore").equals("")){
            lore.add(fc.getString(path+".lore").replaceAll("&", "§"));
        }
        ItemStack item;
        String materialName = fc.getString(path+".material", "STONE");
        Material material;
        // A stored icon wins over the configured material: the shop info holds it as YAML text,
        // which ItemStackUtil turns back into an item, and an InvalidConfigurationException from
        // malformed text reaches the caller.
        if (shopInfo.getShopIconData()!=null) {
        	item = ItemStackUtil.itemStackDeserialize(shopInfo.getShopIconData());
        	ItemMeta itemMeta = item.getItemMeta();
			// Unlike the branch further down, an empty display-name is still passed to
			// setDisplayName here, replacing the icon's own name.
			if (displayName!=null) {
				itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
			}
			itemMeta.setLore(lore);
	        item.setItemMeta(itemMeta);
			// Returns early, so materialName is unused whenever icon data is stored.
			return item;
        } else {
        	// Without stored icon data, "{player}" passes the shop owner's UUID to
        	// HeadUtil.getPlayerHead for the item; any other value is a material name handled as
        	// in getButton.
        	if (!materialName.equals("{player}")) {
        		material = Material.getMaterial(materialName);
        		if (material==null) {
        			material = Material.STONE;
        		}
        		item = new ItemStack(material);
            } else {
    			// The item from HeadUtil.getPlayerHead then goes through the same name and lore
    			// step as a material item below.
    			item = HeadUtil.getPlayerHead(shopInfo.getShopOwnerUuid());
            }
        }
        ItemMeta itemMeta = item.getItemMeta();
        if (displayName!=null&&!displayName.equals("")) {
        	itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
        }
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }
    /**
     *使用ShopInfo类或ShopManagerInfo类与Shop类或ShopManager类从配置项中获取物品
     * @param path 路径
     * @param shopInfo 商店信息
     * @return 被替换的ItemStack
     */
	public static ItemStack getMarketAndMarketManagerAndCollectMarketDescription(String path,ShopInfo shopInfo) throws InvalidConfigurationException {
    	// This body matches getMarketAndMarketManagerButton step for step, reading the same keys
    	// under its path, so both give the same item for the same path and shop info; an edit to
    	// one is not carried to the other.
    	FileConfiguration fc = EasyGuiShop.getGui();
        if (fc.get(path)==null) {
        	try {
				YamlConfiguration gui = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/gui.yml"),"UTF-8"));
				EasyGuiShop.getGui().set(path, gui.get(path));
				EasyGuiShop.getGui().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/gui.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全gui.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全gui.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getGui().set(path, null);
			}
        }
        String displayName = fc.getString(path+".display-name");
        List<String> lore = new ArrayList<>();
        if (fc.getStringList(path+".lore")!=null&&fc.getStringList(path+".lore").size()!=0) {
            for (String s:fc.getStringList(path+".lore")) {
                lore.add(s.replaceAll("&", "§"));
            }
        } else if (fc.getString(path+".lore")!=null&&!fc.getString(path+".lore").equals("")){
            lore.add(fc.getString(path+".lore").replaceAll("&", "§"));
        }
        ItemStack item;
        String materialName = fc.getString(path+".material", "STONE");
        Material material;
        // Same icon-first order: the material key only matters when the shop has no stored icon.
        if (shopInfo.getShopIconData()!=null) {
        	item = ItemStackUtil.itemStackDeserialize(shopInfo.getShopIconData());
        	ItemMeta itemMeta = item.getItemMeta();
			if (displayName!=null) {
				itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
			}
			itemMeta.setLore(lore);
	        item.setItemMeta(itemMeta);
			return item;
        } else {
        	if (!materialName.equals("{player}")) {
        		material = Material.getMaterial(materialName);
        		if (material==null) {
        			material = Material.STONE;
        		}
        		item = new ItemStack(material);
            } else {
    			item = HeadUtil.getPlayerHead(shopInfo.getShopOwnerUuid());
            }
        }
        ItemMeta itemMeta = item.getItemMeta();
        if (displayName!=null&&!displayName.equals("")) {
        	itemMeta.setDisplayName(displayName.replaceAll("&", "§"));
        }
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }
}
