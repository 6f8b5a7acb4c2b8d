/*
 * Holds a snapshot of a shop: its identity, owner, collect count, creation time, description and
 * icon. CollectMarketImp turns these into button text. It fills in the name, the collect count,
 * the creation time through TimeUtil, and the owner's name looked up from the owner uuid, and it
 * appends the description to the lore. No setter validates its argument, and the numeric fields
 * stay 0 until set.
 */
package pers.zhangyang.easyguishopplugin.domain;

import pers.zhangyang.easyguishopapi.domain.ShopInfo;

public class ShopInfoImp implements ShopInfo {

    /**
     * 商店uuid
     */
    private String shopUuid;
    /**
     * 商店名称
     */
    private String shopName;
    /**
     * 商店拥有者uuid
     */
    private String shopOwnerUuid;
    /**
     * 商店收藏人数
     */
    private int shopCollectNumber;
    /**
     * 商店创建时间
     */
    private long shopCreateTime;
    /**
     * 商店描述
     */
    private String shopDescription;
    /**
     * 商店图标uuid
     */
    private String shopIconUuid;
    /**
     * 商店图标原数据
     */
    private String shopIconData;
    /**
     * 商店图标名称
     */
    private String shopIconName;

    /**
     * CollectMarketImp splits this text on single spaces into lore lines and turns & into §. A
     * null description adds no lines.
     */
    public String getShopDescription() {
        return shopDescription;
    }

    public void setShopDescription(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    public String getShopIconName() {
        return shopIconName;
    }

    public void setShopIconName(String shopIconName) {
        this.shopIconName = shopIconName;
    }

    public String getShopIconUuid() {
        return shopIconUuid;
    }

    public void setShopIconUuid(String shopIconUuid) {
        this.shopIconUuid = shopIconUuid;
    }

    public String getShopIconData() {
        return shopIconData;
    }

    public void setShopIconData(String shopIconData) {
        this.shopIconData = shopIconData;
    }

    /**
     * The collect count is simply stored, and nothing here keeps it in step with the collection
     * entries.
     */
    public int getShopCollectNumber() {
        return shopCollectNumber;
    }

    public void setShopCollectNumber(int collectNumber) {
        this.shopCollectNumber = collectNumber;
    }

    public String getShopUuid() {
        return shopUuid;
    }

    public void setShopUuid(String shopUuid) {
        this.shopUuid = shopUuid;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * CollectMarketImp passes this value to UUID.fromString, so a value that is not a uuid makes
     * that call throw IllegalArgumentException.
     */
    public String getShopOwnerUuid() {
        return shopOwnerUuid;
    }

    public void setShopOwnerUuid(String shopOwnerUuid) {
        this.shopOwnerUuid = shopOwnerUuid;
    }

    /**
     * This is the time value that CollectMarketImp gives to TimeUtil.getTimeFromTimeMill for
     * display.
     */
    public long getShopCreateTime() {
        return shopCreateTime;
    }

    public void setShopCreateTime(long shopCreateTime) {
        this.shopCreateTime = shopCreateTime;
    }
}
