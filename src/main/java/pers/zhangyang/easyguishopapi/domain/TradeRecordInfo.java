/*
 * Contract for a trade record: sender and receiver uuids, the shop name, the good's name and type,
 * the amount traded, the total worth, the original currency and a tax rate, each with a getter and
 * setter.
 */
package pers.zhangyang.easyguishopapi.domain;

/**
 * Shop and good are kept by name, not by uuid, so a record is not tied to those entities by key
 * here. Worth is the total price, not a unit price, and tax is a rate held as a double. Any net or
 * tax amount is left to the caller: for example, with worth 100.0 and tax 0.05, the tax comes to
 * 5.0 under that reading.
 */
public interface TradeRecordInfo {
    /**
     * 获取交易总价
     */
    double getTradeRecordWorth();

    /**
     * 设置交易总价
     */
    void setTradeRecordWorth(double tradeRecordWorth);

    /**
     * 获取交易货物原始货币
     */
    String getTradeRecordCurrency();

    /**
     * 设置交易货物原始货币
     */
    void setTradeRecordCurrency(String tradeRecordCurrency);

    /**
     * 获取交易税率
     */
    double getTradeRecordTax();

    /**
     * 设置交易税率
     */
    void setTradeRecordTax(double tradeRecordTax);

    /**
     * 获取交易记录uuid
     */
    String getTradeRecordUuid();

    /**
     * 设置交易记录uuid
     */
    void setTradeRecordUuid(String tradeRecordUuid);

    /**
     * 获取交易记录发起者uuid
     */
    String getTradeRecordSenderUuid();

    /**
     * 设置交易记录发起者uuid
     */
    void setTradeRecordSenderUuid(String tradeRecordSenderUuid);

    /**
     * 获取交易记录接收者uuid
     */
    String getTradeRecordReceiverUuid();

    /**
     * 设置交易记录接收者uuid
     */
    void setTradeRecordReceiverUuid(String tradeRecordReceiverUuid);

    /**
     * 获取交易记录的商品类型
     */
    String getTradeRecordGoodType();

    /**
     * 设置交易记录的商品类型
     */
    void setTradeRecordGoodType(String tradeRecordGoodType);

    /**
     * 设置交易记录的商品名称
     */
    void setTradeRecordGoodName(String tradeRecordGoodName);

    /**
     * 获取交易记录的商品名称
     */
    String getTradeRecordGoodName();

    /**
     * 获取交易记录发生的商店
     */
    String getTradeRecordShopName();

    /**
     * 设置交易记录发生的商店
     */
    void setTradeRecordShopName(String tradeRecordShopName);

    /**
     * 获取交易数目
     */
    int getTradeRecordAmount();

    /**
     * 设置交易数目
     */
    void setTradeRecordAmount(int tradeRecordAmount);
}
