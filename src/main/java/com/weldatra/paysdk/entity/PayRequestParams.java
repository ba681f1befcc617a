package com.weldatra.paysdk.entity;

/**
 * Goods price and the (discounted) price to pay, in yuan.
 */
public class PayRequestParams {

    private String goodsPrice;
    private String payPrice;

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }
}
