package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Orders an Alipay payment: 36 with the order_info string for Alipay, 37 with the error text.
 */
public class AlipayOrderRequest extends GoodsPayRequest {

    public void post(Handler handler) {
        SdkHttp.postOrder("pay_alipay", goodsParams(), handler, 36, 37, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                return json.optString("order_info");
            }
        });
    }
}
