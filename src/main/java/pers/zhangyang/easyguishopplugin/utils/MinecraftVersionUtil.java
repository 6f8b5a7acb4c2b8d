package pers.zhangyang.easyguishopplugin.utils;

import org.bukkit.Bukkit;

/**
 * Minecraft版本工具
 */
public class MinecraftVersionUtil {
	/**
	 * 获得主要版本的版本号
	 * @return 版本号
	 */
	public static int getBigVersion() {
		// For "1.16.5-R0.1-SNAPSHOT" the parts are 1, 16, 5, R0, 1 and SNAPSHOT, so this returns 1;
		// "1.17-R0.1-SNAPSHOT" gives 1, 17, R0, 1 and SNAPSHOT.
		String[] versions = Bukkit.getBukkitVersion().split("[.-]");
		return Integer.parseInt(versions[0]);
	}
	/**
	 * 获得次要版本的版本号
	 * @return 版本号
	 */
	public static int getMiddleVersion() {
		String[] versions = Bukkit.getBukkitVersion().split("[.-]");
		// With the same example this returns 16.
		return Integer.parseInt(versions[1]);
	}
}
