/*
 * Collects the five goods fields that each subclass posts. goodsParams starts from
 * SdkHttp.params(), so every order also carries the game, channel and token fields.
 */
package com.weldatra.paysdk.http.request;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

/**
 * The goods fields every order request posts; subclasses add their action and reply.
 */
public abstract class GoodsPayRequest {

    private String goodsName;
    /**
     * Posted exactly as given; no formatting or range check is done here.
     */
    private String goodsPrice;
    private String remark;
    private String extend;
    private String payType;

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * In yuan, e.g. "30.00".
     */
    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * "1" platform currency, "2" bound currency.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Builds new params on each call, so the token is read when the order is sent. Fields that
     * were never set are passed on as null.
     */
    protected RequestParams goodsParams() {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("goods_name", goodsName);
        params.addBodyParameter("goods_price", goodsPrice);
        params.addBodyParameter("remark", remark);
        params.addBodyParameter("extend", extend);
        params.addBodyParameter("pay_type", payType);
        return params;
    }
}
