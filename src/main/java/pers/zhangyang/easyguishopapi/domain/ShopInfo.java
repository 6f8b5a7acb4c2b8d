/*
 * Contract for a shop record: its uuid, name, owner uuid, description, creation time, collect
 * count, and the uuid, name and data of its icon, all exposed through getter and setter pairs.
 */
package pers.zhangyang.easyguishopapi.domain;

/**
 * Creation time is a long whose unit is not fixed here. The collect count is an int that nothing
 * in this interface keeps in step with CollectInfo records. Icon name and data have their own
 * setters, so the shop holds them itself rather than only the icon uuid.
 */
public interface ShopInfo {

    /**
     * 获取商店创建时间
     */
    long getShopCreateTime();

    /**
     * 设置商店创建时间
     */
    void setShopCreateTime(long shopCreateTime);

    /**
     * 获取商店图标uuid
     */
    String getShopIconUuid();

    /**
     * 设置商店图标uuid
     */
    void setShopIconUuid(String shopIconUuid);

    /**
     * 获取商店图标数据
     */
    String getShopIconData();


    /**
     * 获取商店描述
     */
    String getShopDescription();

    /**
     * 设置商店描述
     */
    void setShopDescription(String shopDescription);

    /**
     * 获取商店图标名称
     */
    String getShopIconName();

    /**
     * 设置商店图标名称
     */
    void setShopIconName(String shopIconName);

    /**
     * 设置商店图标数据
     */
    void setShopIconData(String shopIconData);

    /**
     * 获取商店uuid
     */
    String getShopUuid();

    /**
     * 设置uuid
     */
    void setShopUuid(String uuid);

    /**
     * 查询商店名称信息
     */
    String getShopName();

    /**
     * 设置商店名称
     */
    void setShopName(String shopName);

    /**
     * 查询商店拥有者uuid
     */
    String getShopOwnerUuid();

    /**
     * 设置商店拥有者uuid
     */
    void setShopOwnerUuid(String shopOwnerUuid);

    /**
     * 设置商店收藏数量
     */
    void setShopCollectNumber(int shopCollectNumber);

    /**
     * 获取商店收藏数量
     */
    int getShopCollectNumber();
}
