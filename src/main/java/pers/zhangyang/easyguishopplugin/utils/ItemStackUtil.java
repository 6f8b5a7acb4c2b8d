package pers.zhangyang.easyguishopplugin.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 物品工具
 */
public class ItemStackUtil {

    /**
     * 判断一个ItemStack是否为空
     * @param itemStack 待判断的ItemStack
     * @return 如果为空，则为true；反之false
     */
    public static boolean isEmpty(ItemStack itemStack) {
        // Null counts as empty, and so does AIR without meta. Any other type is never empty,
        // whatever its amount.
        if (itemStack == null || (itemStack.getType().equals(Material.AIR) && itemStack.getItemMeta() == null)) {
            return true;
        }
        return false;
    }

    /**
     * 序列化一个Itemstack为字符串
     * @param itemStack 要被序列化的ItemStack
     * @return YamlConfiguration序列化字符串
     */
    public static String itemStackSerialize(ItemStack itemStack) {
    	// The stack is stored under the key "item", which is the key itemStackDeserialize reads.
    	YamlConfiguration yml = new YamlConfiguration();
    	yml.set("item", itemStack);
    	return yml.saveToString();
    }
    /**
     * 反序列化一个YamlConfiguration字符串为ItemStack
     * @param str 要被反序列化的字符串
     * @return 反序列化后的ItemStack
     */
    public static ItemStack itemStackDeserialize(String str) throws InvalidConfigurationException {
    	YamlConfiguration yml = new YamlConfiguration();
    	yml.loadFromString(str);
    	// Null if the text has no "item" entry.
    	return yml.getItemStack("item");
    }
    /**
     * 将ItemStack名称中的占位符替换
     * @param itemStack 待替换的ItemStack
     * @param old 要替换的值
     * @param end 需要被替换成的值
     * @return 已替换的ItemStack
     */
    public static ItemStack replaceVarInDisplayName(ItemStack itemStack, String old, String end) {
        // Changes and returns the same stack. old is a regular expression, and end is put in
        // literally.
        ItemMeta meta = itemStack.getItemMeta();
        String displayName = meta.getDisplayName();
        meta.setDisplayName(displayName.replaceAll(old, Matcher.quoteReplacement(end)));
        itemStack.setItemMeta(meta);
        return itemStack;
    }
    /**
     * 将ItemStack描述中的占位符替换
     * @param itemStack 待替换的ItemStack
     * @param old 要替换的值
     * @param end 需要被替换成的值
     * @return 已替换的ItemStack
     */
    public static ItemStack replaceVarInLore(ItemStack itemStack, String old, String end) {
        ItemMeta meta = itemStack.getItemMeta();
        List<String> rtLore = new ArrayList<>();
        // A stack without lore is returned untouched.
        if (meta.getLore()==null) {
        	return itemStack;
        }
        for (String s: meta.getLore()) {
            rtLore.add(s.replaceAll(old, Matcher.quoteReplacement(end)));
        }
        meta.setLore(rtLore);
        itemStack.setItemMeta(meta);
        return itemStack;
    }


}
