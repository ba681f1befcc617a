/*
 * Places an order through a named pay channel. The product setters forward to the inherited goods
 * fields, and send adds a channel to goodsParams and posts through postOrder. The reply is copied
 * into a PayOrder2, and because postOrder is used, pay taps are blocked until 102 or 103 is
 * handled.
 */
package com.weldatra.paysdk.http.pay;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.entity.PayOrder2;
import com.weldatra.paysdk.http.SdkHttp;
import com.weldatra.paysdk.http.request.GoodsPayRequest;

import org.json.JSONObject;

/**
 * Orders a payment through a native pay channel: 102 with a PayOrder2, 103 with the error text.
 */
public class PayRequest extends GoodsPayRequest {

    /**
     * Writes the same field as setGoodsName, so whichever of the two runs last wins.
     */
    public void setProductName(String productName) {
        setGoodsName(productName);
    }

    /**
     * Stored as remark, so it shares a field with setRemark.
     */
    public void setProductDesc(String productDesc) {
        setRemark(productDesc);
    }

    /**
     * Stored as extend, so it shares a field with setExtend.
     */
    public void setExtendInfo(String extendInfo) {
        setExtend(extendInfo);
    }

    /**
     * @param channel the pay channel, e.g. "molpoints"
     */
    public void send(Handler handler, String channel) {
        RequestParams params = goodsParams();
        params.addBodyParameter("channel", channel);
        SdkHttp.postOrder("pay_payssion", params, handler, 102, 103, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // Every key is read with optString, so a missing key gives "" rather than a
                // failure; return_msg is copied even on success.
                PayOrder2 order = new PayOrder2();
                order.setOrderId(json.optString("order_id"));
                order.setApiKey(json.optString("api_key"));
                order.setAmount(json.optString("amount"));
                order.setCurrency(json.optString("currency"));
                order.setPmId(json.optString("pm_id"));
                order.setDescription(json.optString("description"));
                order.setPayToken(json.optString("pay_token"));
                order.setSecretKey(json.optString("secret_key"));
                order.setMessage(json.optString("return_msg"));
                return order;
            }
        });
    }
}
