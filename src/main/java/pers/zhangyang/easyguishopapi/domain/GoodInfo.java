/*
 * Contract for one good sold or bought in a shop: its uuid, name and type, the owning shop and
 * owner, its currency and price, the remaining stock, the purchase cap and an encoded data string,
 * each exposed as a getter and setter pair.
 */
package pers.zhangyang.easyguishopapi.domain;

/**
 * Rest and max are ints and price is a double, but the infinity flag is a String, so callers must
 * agree on its text form rather than test a boolean. The interface holds no logic, so nothing here
 * checks that rest stays within max or that price is positive. setGoodData takes a string that is
 * already encoded.
 */
public interface GoodInfo {

    /**
     * 获取商品名称
     */
    String getGoodName();

    /**
     * 设置商品名称
     */
    void setGoodName(String goodName);

    /**
     * 获取商品拥有者uuid
     */
    String getGoodOwnerUuid();

    /**
     * 获取商品所属商店的名称
     */
    String getGoodShopName();

    /**
     * 设置商品商店名称
     */
    void setGoodShopName(String goodShopName);

    /**
     * 设置商品拥有者uuid
     */
    void setGoodOwnerUuid(String goodOwnerUuid);

    /**
     * 获取商品是否无限
     */
    String getGoodInfinity();

    /**
     * 设置商品是否无限
     */
    void setGoodInfinity(String goodInfinity);

    /**
     * 查询商品货币类型
     */
    String getGoodCurrency();

    /**
     * 设置商品货币类型
     */
    void setGoodCurrency(String currencyType);

    /**
     * 获取商品剩余数量
     */
    int getGoodRest();

    /**
     * 设置商品剩余数量
     */
    void setGoodRest(int goodRest);

    /**
     * 获取商品价格
     */
    double getGoodPrice();

    /**
     * 设置商品价格
     */
    void setGoodPrice(double price);

    /**
     * 获取商品uuid
     */
    String getGoodUuid();

    /**
     * 设置商品uuid
     */
    void setGoodUuid(String uuid);

    /**
     * 获取商品信息参数
     */
    String getGoodData();

    /**
     * 设置商品信息参数
     */
    void setGoodData(String encodedData);

    /**
     * 获取商品类型
     */
    String getGoodType();

    /**
     * 设置商品类型
     */
    void setGoodType(String goodType);

    /**
     * 设置商品所属商店的uuid
     */
    void setGoodShopUuid(String goodShopUuid);

    /**
     * 获取商品商店uuid
     */
    String getGoodShopUuid();

    /**
     * 获取商品收购上限
     */
    int getGoodMax();

    /**
     * 设置商品收购上限
     */
    void setGoodMax(int goodMax);
}
