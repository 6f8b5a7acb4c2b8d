/*
 * Reads a number from the end of a player's permissions that begin with a given prefix. It returns
 * the largest number found, 0 when no permission matches, and -1 for operators without scanning.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.util.Locale;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class PermUtil {
    //返回给定权限前缀之后接的数字权限，
    public static int getNumberPerm(String startWith, Player player) {
        if (player.isOp()) {
            return -1;
        }
        int max = 0;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            if (!info.getPermission().startsWith(startWith.toLowerCase(Locale.ROOT))) {
                continue;
            }
            int end = info.getPermission().split("\\.").length;
            if (end == 0) {
                continue;
            }
            int number;
            try {
                // The last dot-separated segment is parsed. With prefix "shop.limit.", the nodes
                // shop.limit.5 and shop.limit.12 give 5 and 12, so 12 is returned. A non-numeric
                // tail such as shop.limit.vip is skipped.
                number = Integer.parseInt(info.getPermission().split("\\.")[end - 1]);
            } catch (NumberFormatException e) {
                continue;
            }
            // A negative number stops the scan and is returned as it is; otherwise the largest wins.
            if (number < 0) {
                return number;
            }
            max = Math.max(max, number);
        }
        return max;
    }


}
