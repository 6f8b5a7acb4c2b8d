/*
 * Holds the data of one good sold in a shop: who owns it, which shop it sits in, its stock and
 * maximum, its price and currency, and its stored item data. Each getter returns the field as it
 * is stored, and each setter overwrites it without checks. Until they are set, numbers are 0 and
 * strings are null. No field is derived from another. Keeping the shop uuid matched to the shop
 * name, or the stock within the maximum, is left to whatever code fills the object.
 */
package pers.zhangyang.easyguishopplugin.domain;

import pers.zhangyang.easyguishopapi.domain.GoodInfo;

public class GoodInfoImp implements GoodInfo {

    /**
     * 物品uuid
     */
    private String goodUuid;
    /**
     * 物品所有者uuid
     */
    private String goodOwnerUuid;
    /**
     * 物品名称
     */
    private String goodName;
    /**
     *  物品数据
     */
    private String goodData;
    /**
     * 物品库存
     */
    private int goodRest;
    /**
     * 物品售价
     */
    private double goodPrice;
    /**
     * 物品种类
     */
    private String goodType;
    /**
     * 所在商店uuid
     */
    private String goodShopUuid;
    /**
     * 商店名称
     */
    private String goodShopName;
    /**
     * 该物品是否无限购买
     */
    private String goodInfinity;
    /**
     * 购买货币
     */
    private String goodCurrency;
    /**
     * 物品最大库存
     */
    private int goodMax;

    /**
     * This is the stock ceiling, but nothing here compares it with goodRest, so a stock above it
     * is accepted.
     */
    public int getGoodMax() {
        return goodMax;
    }

    public void setGoodMax(int goodMax) {
        this.goodMax = goodMax;
    }

    public String getGoodShopName() {
        return goodShopName;
    }

    public void setGoodShopName(String goodShopName) {
        this.goodShopName = goodShopName;
    }

    /**
     * This is a String, not a boolean, so its meaning depends on the text that callers store in
     * it.
     */
    public String getGoodInfinity() {
        return goodInfinity;
    }

    public void setGoodInfinity(String goodInfinity) {
        this.goodInfinity = goodInfinity;
    }

    public String getGoodCurrency() {
        return goodCurrency;
    }

    public void setGoodCurrency(String goodCurrency) {
        this.goodCurrency = goodCurrency;
    }

    public String getGoodOwnerUuid() {
        return goodOwnerUuid;
    }

    public void setGoodOwnerUuid(String goodOwnerUuid) {
        this.goodOwnerUuid = goodOwnerUuid;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public int getGoodRest() {
        return goodRest;
    }

    /**
     * The stock is a plain int, and no check rejects zero or negative values.
     */
    public void setGoodRest(int goodRest) {
        this.goodRest = goodRest;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(double goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodUuid() {
        return goodUuid;
    }

    public void setGoodUuid(String goodUuid) {
        this.goodUuid = goodUuid;
    }

    /**
     * The item data is kept as an opaque string, and this class neither parses nor validates it.
     */
    public String getGoodData() {
        return goodData;
    }

    public void setGoodData(String goodData) {
        this.goodData = goodData;
    }

    public String getGoodType() {
        return goodType;
    }

    public void setGoodType(String goodType) {
        this.goodType = goodType;
    }

    public String getGoodShopUuid() {
        return goodShopUuid;
    }

    public void setGoodShopUuid(String goodShopUuid) {
        this.goodShopUuid = goodShopUuid;
    }


}
