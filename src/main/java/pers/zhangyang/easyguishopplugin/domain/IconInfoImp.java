/*
 * Describes an icon that can be bought: its uuid, name, stored item data, price and currency.
 * IconBuyImp reads these values through IconInfo to build each purchase button.
 */
package pers.zhangyang.easyguishopplugin.domain;

import pers.zhangyang.easyguishopapi.domain.IconInfo;

public class IconInfoImp implements IconInfo {

    /**
     * 图标uuid
     */
    private String iconUuid;
    /**
     * 图标名称
     */
    private String iconName;
    /**
     * 图标数据
     */
    private String iconData;
    /**
     * 图标价格
     */
    private double iconPrice;
    /**
     * 购买货币
     */
    private String iconCurrency;

    /**
     * When IconBuyImp shows the currency, it maps Vault and PlayerPoints, in any case, to
     * configured names. Any other value is shown as stored.
     */
    public String getIconCurrency() {
        return iconCurrency;
    }

    public void setIconCurrency(String iconCurrency) {
        this.iconCurrency = iconCurrency;
    }

    public double getIconPrice() {
        return iconPrice;
    }

    public void setIconPrice(double iconPrice) {
        this.iconPrice = iconPrice;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconUuid() {
        return iconUuid;
    }

    public void setIconUuid(String iconUuid) {
        this.iconUuid = iconUuid;
    }

    /**
     * IconBuyImp passes this string to ItemStackUtil.itemStackDeserialize to make the button item.
     */
    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }


}
