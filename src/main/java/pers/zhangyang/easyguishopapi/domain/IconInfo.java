/*
 * Contract for an icon offered for sale: uuid, name, a double price, a currency string and a data
 * string, each with a getter and setter.
 */
package pers.zhangyang.easyguishopapi.domain;

/**
 * Price and currency are stored separately, so a price means something only together with the
 * currency string beside it.
 */
public interface IconInfo {

    /**
     * 获取图标uuid
     */
    String getIconUuid();

    /**
     * 获取图标名称
     */
    String getIconName();

    /**
     * 获取图标价格
     */
    double getIconPrice();

    /**
     * 设置图标价格
     */
    void setIconPrice(double iconPrice);

    /**
     * 设置图标名称
     */
    void setIconName(String iconName);

    /**
     * 设置图标uuid
     */
    void setIconUuid(String iconUuid);

    /**
     * 获取图标信息
     */
    String getIconData();

    /**
     * 设置图标信息
     */
    void setIconData(String iconData);

    /**
     * 获取图标货币类型
     */
    String getIconCurrency();

    /**
     * 设置图标货币类型
     */
    void setIconCurrency(String iconCurrency);
}
