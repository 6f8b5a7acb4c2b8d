/*
 * Links an icon's uuid and name to the uuid of the player who owns it. Each setter simply replaces
 * the stored string, which is null until set.
 */
package pers.zhangyang.easyguishopplugin.domain;

import pers.zhangyang.easyguishopapi.domain.IconHave;

public class IconHaveInfoImp implements IconHave {

    /**
     * 图标uuid
     */
    private String iconUuid;
    /**
     * 图标所有者
     */
    private String iconOwnerUuid;
    /**
     * 图标名称
     */
    private String iconName;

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
     * The owner is a uuid string, not a player object.
     */
    public String getIconOwnerUuid() {
        return iconOwnerUuid;
    }

    public void setIconOwnerUuid(String iconOwnerUuid) {
        this.iconOwnerUuid = iconOwnerUuid;
    }
}
