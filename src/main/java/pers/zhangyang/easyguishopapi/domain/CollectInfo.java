/*
 * Contract for a shop-collection record: it pairs a shop's uuid and name with the uuid of the
 * player who collected that shop, all held as strings.
 */
package pers.zhangyang.easyguishopapi.domain;

public interface CollectInfo {

    /**
     * 查询商店收藏记录单独uuid
     */
    String getShopUuid();

    /**
     * 查询商店收藏者uuid
     */
    String getShopCollectorUuid();

    /**
     * 设置shopUuid
     */
    void setShopUuid(String shopUuid);

    /**
     * 设置shopCollectorUuid
     */
    void setShopCollectorUuid(String shopCollectorUuid);

    /**
     * 获取商店名称
     */
    String getShopName();

    /**
     * 设置商店名称
     */
    void setShopName(String shopName);
}
