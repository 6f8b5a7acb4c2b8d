/*
 * Gives the current time in milliseconds and formats a millisecond time as year-month-day
 * hour:minute:second.
 */
package pers.zhangyang.easyguishopplugin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {
    /**
     * @return 当前时间的毫秒数
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * @param timeMill 毫秒数
     * @return 该时刻的日期与时间，如 2026-12-12 14:30:00
     */
    public static String getTimeFromTimeMill(long timeMill) {
        // Uses the JVM's default time zone; a new formatter on each call avoids sharing one
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMill));
    }
}
