/*
 * Holds the fields of one pay order as strings with getters and setters: app id, amount, goods
 * name, pay id and player id, each null until set.
 */
package com.weldatra.paysdk.bean;

/**
 * JBY pay order.
 */
public class PayOrderInfo {

    private String appId;
    /**
     * The amount is text, not the int cents that OrderInfo keeps, so it is stored exactly as the
     * caller formats it.
     */
    private String amount;
    private String goodsName;
    private String payId;
    private String playerId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
