/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.util.UUID;

/**
 * UUID工具
 */
public class UuidUtil {
    /**
     * @return 随机的UUID字符串
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
