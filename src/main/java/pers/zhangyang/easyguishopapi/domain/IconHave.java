/*
 * Contract for an icon ownership record that links an icon's uuid and name to its owner's uuid;
 * unlike IconInfo, it carries no price, currency or data.
 */
package pers.zhangyang.easyguishopapi.domain;

public interface IconHave {

    /**
     * 获取图标uuid
     */
    String getIconUuid();

    /**
     * 设置图标uuid
     */
    void setIconUuid(String iconUuid);

    /**
     * 查询图标拥有者uuid
     */
    String getIconOwnerUuid();

    /**
     * 查询图标名称
     */
    String getIconName();

    /**
     * 设置图标名称
     */
    void setIconName(String iconName);

    /**
     * 设置图标拥有者uuid
     */
    void setIconOwnerUuid(String iconOwnerUuid);
}
