/*
 * Records one finished trade: the selling and buying player uuids, the good's type and name, the
 * shop name, the amount, the worth, the tax and the currency. The good and the shop are kept as
 * copied strings, not as references to GoodInfo or ShopInfo objects, so a record holds no link to
 * those objects. Worth, tax and amount are independent fields, and nothing here computes one from
 * another. Setters store whatever they are given, and unset fields stay null or 0.
 */
package pers.zhangyang.easyguishopplugin.domain;

import pers.zhangyang.easyguishopapi.domain.TradeRecordInfo;

public class TradeRecordInfoImp implements TradeRecordInfo {

    /**
     * 交易记录uuid
     */
    private String tradeRecordUuid;
    /**
     * 出卖者uuid
     */
    private String tradeRecordSenderUuid;
    /**
     * 购买者uuid
     */
    private String tradeRecordReceiverUuid;
    /**
     * 货物类型
     */
    private String tradeRecordGoodType;
    /**
     * 货物名称
     */
    private String tradeRecordGoodName;
    /**
     * 商店名称
     */
    private String tradeRecordShopName;
    /**
     * 交易数量
     */
    private int tradeRecordAmount;
    /**
     * 交易价值
     */
    private double tradeRecordWorth;
    /**
     * 交易税
     */
    private double tradeRecordTax;

    /**
     * 交易货币
     */
    private String tradeRecordCurrency;

    /**
     * The currency is free text, and nothing here checks it against the currencies that other code
     * recognizes.
     */
    public String getTradeRecordCurrency() {
        return tradeRecordCurrency;
    }

    public void setTradeRecordCurrency(String tradeRecordCurrency) {
        this.tradeRecordCurrency = tradeRecordCurrency;
    }

    /**
     * Worth and tax are stored separately, so whether the worth includes the tax is decided by
     * whoever fills the record.
     */
    public double getTradeRecordWorth() {
        return tradeRecordWorth;
    }

    public void setTradeRecordWorth(double tradeRecordWorth) {
        this.tradeRecordWorth = tradeRecordWorth;
    }

    public double getTradeRecordTax() {
        return tradeRecordTax;
    }

    public void setTradeRecordTax(double tradeRecordTax) {
        this.tradeRecordTax = tradeRecordTax;
    }

    /**
     * The amount is an int count, and no check rejects zero or negative values.
     */
    public int getTradeRecordAmount() {
        return tradeRecordAmount;
    }

    public void setTradeRecordAmount(int tradeRecordAmount) {
        this.tradeRecordAmount = tradeRecordAmount;
    }

    /**
     * The record's own uuid is a string supplied by the caller, and nothing here generates one.
     */
    public String getTradeRecordUuid() {
        return tradeRecordUuid;
    }

    public void setTradeRecordUuid(String tradeRecordUuid) {
        this.tradeRecordUuid = tradeRecordUuid;
    }

    /**
     * Both party fields hold uuid strings, not player objects, so callers must parse them before
     * looking up players.
     */
    public String getTradeRecordSenderUuid() {
        return tradeRecordSenderUuid;
    }

    public void setTradeRecordSenderUuid(String tradeRecordSenderUuid) {
        this.tradeRecordSenderUuid = tradeRecordSenderUuid;
    }

    public String getTradeRecordReceiverUuid() {
        return tradeRecordReceiverUuid;
    }

    public void setTradeRecordReceiverUuid(String tradeRecordReceiverUuid) {
        this.tradeRecordReceiverUuid = tradeRecordReceiverUuid;
    }

    public String getTradeRecordGoodType() {
        return tradeRecordGoodType;
    }

    public void setTradeRecordGoodType(String tradeRecordGoodType) {
        this.tradeRecordGoodType = tradeRecordGoodType;
    }

    /**
     * The good's name and type are copies taken when the record is filled, so later changes to the
     * good do not reach this record.
     */
    public String getTradeRecordGoodName() {
        return tradeRecordGoodName;
    }

    public void setTradeRecordGoodName(String tradeRecordGoodName) {
        this.tradeRecordGoodName = tradeRecordGoodName;
    }

    public String getTradeRecordShopName() {
        return tradeRecordShopName;
    }

    public void setTradeRecordShopName(String tradeRecordShopName) {
        this.tradeRecordShopName = tradeRecordShopName;
    }
}
