/*
 * Holds a WeChat order as plain fields with getters and setters and no logic or validation. The
 * code here only stores values, so whoever builds the object decides which fields are filled for
 * each payType. Apart from payType, every field is a String and stays null until it is set.
 */
package com.weldatra.paysdk.entity;

/**
 * WeChat pay order: payType 0 WeChat SDK (signing fields), 1 token id.
 */
public class WxPayParams {

    private String orderNo;
    private String appId;
    /**
     * An int, so an object whose payType is never set reads 0, the WeChat SDK kind, rather than
     * null.
     */
    private int payType;
    /**
     * Read only for the token id kind; nothing here clears it when payType changes.
     */
    private String tokenId;
    private String partnerId;
    private String prepayId;
    /**
     * Kept as a String, so the value is stored exactly as given, with no conversion or range
     * check.
     */
    private String timestamp;
    private String nonceStr;
    private String sign;
    private String packageValue;
    private String goodsType;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
}
