/*
 * Orders a MyCard payment by adding a currency to the goods fields, posting through postOrder and
 * returning only the order number.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Orders a MyCard payment: 100 with the order number, 101 with the error text.
 */
public class MyCardPayRequest extends GoodsPayRequest {

    private String currency;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void post(Handler handler) {
        RequestParams params = goodsParams();
        // Added after the goods fields; it stays null if setCurrency never ran.
        params.addBodyParameter("currency", currency);
        // Uses the same codes, 100 and 101, as the Jun order request, so one handler can serve
        // both.
        SdkHttp.postOrder("pay_mycard", params, handler, 100, 101, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                return json.optString("order_no");
            }
        });
    }
}
