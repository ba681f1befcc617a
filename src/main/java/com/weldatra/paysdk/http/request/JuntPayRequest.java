package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Orders a Jun payment: 100 with the order number, 101 with the error text.
 */
public class JuntPayRequest extends GoodsPayRequest {

    public void post(Handler handler) {
        SdkHttp.postOrder("pay_junt", goodsParams(), handler, 100, 101, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                return json.optString("order_no");
            }
        });
    }
}
