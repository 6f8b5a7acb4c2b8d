/*
 * Holds one collection entry as three strings: a shop's uuid and name, and the uuid of the player
 * who collected that shop. Every field starts null, and each setter stores its argument as given,
 * with no checks.
 */
package pers.zhangyang.easyguishopplugin.domain;

import pers.zhangyang.easyguishopapi.domain.CollectInfo;

public class CollectInfoImp implements CollectInfo {

    /**
     * 商店名称
     */
    private String shopName;
    /**
     * 商店uuid
     */
    private String shopUuid;
    /**
     * 收藏者uuid
     */
    private String shopCollectorUuid;


    @Override
    public String getShopName() {
        return shopName;
    }

    @Override
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public String getShopUuid() {
        return shopUuid;
    }

    @Override
    public void setShopUuid(String shopUuid) {
        this.shopUuid = shopUuid;
    }

    /**
     * The collector is kept as a uuid string, so callers must parse it themselves.
     */
    @Override
    public String getShopCollectorUuid() {
        return shopCollectorUuid;
    }

    @Override
    public void setShopCollectorUuid(String shopCollectorUuid) {
        this.shopCollectorUuid = shopCollectorUuid;
    }

}
