/*
 * Posts a WeChat order under the "pay_wx" action, using the goods fields that goodsParams()
 * builds. The anonymous parser turns the server's JSON reply into a WxPayParams, and
 * SdkHttp.postOrder hands that to the given handler. Each string field is read with optString, so
 * a key missing from the reply becomes an empty string instead of throwing.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.WxPayParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Orders a WeChat payment: 34 with the WxPayParams, 35 with the error text.
 */
public class WechatPayRequest extends GoodsPayRequest {

    public void post(Handler handler) {
        SdkHttp.postOrder("pay_wx", goodsParams(), handler, 34, 35, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                WxPayParams params = new WxPayParams();
                params.setOrderNo(json.optString("order_no"));
                params.setAppId(json.optString("wx_appid"));
                // A missing pay_type falls back to "0", so the type becomes 0. A value that is
                // present must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                params.setPayType(Integer.parseInt(json.optString("pay_type", "0")));
                params.setTokenId(json.optString("token_id"));
                params.setPartnerId(json.optString("partner_id"));
                params.setPrepayId(json.optString("prepay_id"));
                params.setTimestamp(json.optString("timestamp"));
                params.setNonceStr(json.optString("nonce_str"));
                params.setSign(json.optString("sign"));
                params.setPackageValue(json.optString("package"));
                params.setGoodsType(json.optString("goods_type"));
                return params;
            }
        });
    }
}
