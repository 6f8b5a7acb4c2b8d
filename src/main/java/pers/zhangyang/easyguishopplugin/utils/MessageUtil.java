/*
 * Reads chat messages from the configuration returned by EasyGuiShop.getMessage(), turns & colour
 * codes into § codes and sends them. Both getMessage methods build a list of lines from the key.
 * When it yields no lines, they copy the key's default from the bundled
 * language/<language>/message.yml into the live configuration and save it under the data folder.
 * sendMessageTo sends each line of such a list as its own message.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

import pers.zhangyang.easyguishopplugin.EasyGuiShop;

/**
 * 消息工具
 */
public class MessageUtil {
    /**
     *获取简单提示消息
     * @param path 路径
     * @param map 需要替换的变量
     * @return 已替换的集合信息
     */
    public static List<String> getMessage(String path, Map<String,String> map) {
    	// A string list wins over a single string. Each line is colour-converted, then every map
    	// key is replaced, as a regular expression, by its value taken literally.
    	YamlConfiguration fc = EasyGuiShop.getMessage();
        List<String> list = new ArrayList<>();
        if (fc.getStringList(path)!=null&&fc.getStringList(path).size()!=0) {
            for (String s:fc.getStringList(path)) {
                s = s.replaceAll("&", "§");
                for (String key:map.keySet()) {
                    // Example: "&aHi %p%" with map {"%p%": "&cBob"} gives "§aHi &cBob" here, since
                    // & was converted first; sendMessageTo later turns that & into §.
                    s=s.replaceAll(key, Matcher.quoteReplacement(map.get(key)));
                }
                list.add(s);
            }
        } else if (fc.getString(path)!=null){
            String s = fc.getString(path);
            s = s.replaceAll("&", "§");
            for (String key:map.keySet()) {
                s=s.replaceAll(key, Matcher.quoteReplacement(map.get(key)));
            }
            list.add(s);
        }
        // The fill runs after the list is built and the list is not rebuilt, so the call that
        // finds the key missing still returns an empty list; only later calls see the restored
        // text.
        if (list.size()==0) {
        	try {
				YamlConfiguration message = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/message.yml"),"UTF-8"));
				EasyGuiShop.getMessage().set(path, message.get(path));
				EasyGuiShop.getMessage().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/message.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全message.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全message.yml中键为:"+path+" 的内容失败");
				// Resetting to null keeps the key absent, so a later call tries the fill again.
				EasyGuiShop.getMessage().set(path, null);
			}
        }
        // A key set to "" yields one empty line, enough to skip the fill, and is then cleared, so
        // an empty string silences a message without being refilled.
        if (list.size()==1&&list.get(0).equalsIgnoreCase("")) {
            list.clear();
        }
        return list;
    }

    /**
     *获取简单提示消息
     * @param path 路径
     * @return 替换颜色代码之后的集合信息
     */
    public static List<String> getMessage(String path) {
    	YamlConfiguration fc = EasyGuiShop.getMessage();
        List<String> list = new ArrayList<>();
        // Same lookup as the map version without placeholders, with the same fill-after-build and
        // empty-string rules.
        if (fc.getStringList(path)!=null&&fc.getStringList(path).size()!=0) {
            for (String s:fc.getStringList(path)) {
                list.add(s.replaceAll("&", "§"));
            }
        } else if (fc.getString(path)!=null){
            list.add(fc.getString(path).replaceAll("&", "§"));
        }
        if (list.size()==0) {
        	try {
				YamlConfiguration message = YamlConfiguration.loadConfiguration(new InputStreamReader(EasyGuiShop.getInstance().getResource("language/"+EasyGuiShop.getLanguage()+"/message.yml"),"UTF-8"));
				EasyGuiShop.getMessage().set(path, message.get(path));
				EasyGuiShop.getMessage().save(new File(EasyGuiShop.getInstance().getDataFolder()+"/language/"+EasyGuiShop.getLanguage()+"/message.yml"));
				EasyGuiShop.getInstance().getLogger().info("自动补全message.yml中键为:"+path+" 的内容成功");
			} catch (IOException e) {
				EasyGuiShop.getInstance().getLogger().warning("自动补全message.yml中键为:"+path+" 的内容失败");
				EasyGuiShop.getMessage().set(path, null);
			}
        }
        if (list.size()==1&&list.get(0).equalsIgnoreCase("")) {
            list.clear();
        }
        return list;
    }
    /**
     * 发送消息发送至指定对象
     * @param sender 消息接收者
     * @param strings 待发送的string
     */
    public static void sendMessageTo(CommandSender sender, List<String> strings) {
        for (String s:strings) {
            sender.sendMessage(s.replaceAll("&", "§"));
        }
    }

}
