package pers.zhangyang.easyguishopplugin.utils;

import java.math.BigDecimal;

/**
 * 数字工具类
 */
public class NumberUtil {
    /**
	 * 四舍五入到指定的小数位数
	 * @param value 待处理的double
	 * @param scale 小数点后保留的位数
	 * @return 已处理的double
	 */
	public static double setScale(double value, int scale) {
		try {
			// BigDecimal.valueOf takes the double's shortest decimal form, so 2.675 rounds to 2.68.
			BigDecimal bigDecimal = BigDecimal.valueOf(value);
			return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (NumberFormatException e) {
			return value;
		}
	}
	/**
	 * 将Double四舍五入成Int
	 * @param value 待处理的Double
	 * @return 已处理的Int
	 */
	public static int getIntFromDouble(double value) {
		// Halves round up, so 2.5 gives 3 and -2.5 gives -2. Results beyond the int range wrap,
		// because the long is narrowed by a cast.
		return (int)Math.round(value);
	}
}
