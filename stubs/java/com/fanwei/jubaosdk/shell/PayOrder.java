/*
 * Stand-in for the JBY pay SDK's com.fanwei.jubaosdk.shell.PayOrder (the SDK is not served
 * here): the order handed to FWPay.pay, with chained setters.
 */
package com.fanwei.jubaosdk.shell;

public class PayOrder {

    private String amount;
    private String goodsName;
    private String payId;
    private String playerId;

    public PayOrder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PayOrder setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public PayOrder setPayId(String payId) {
        this.payId = payId;
        return this;
    }

    public PayOrder setPlayerId(String playerId) {
        this.playerId = playerId;
        return this;
    }

    String getAmount() {
        return amount;
    }

    String getGoodsName() {
        return goodsName;
    }

    String getPayId() {
        return payId;
    }

    String getPlayerId() {
        return playerId;
    }
}
