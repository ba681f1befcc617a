/*
 * Asks whether one order is paid and hands back the server's pay_status text.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Asks whether an order is paid: 118 with pay_status ("1" paid, "0" not), 119 with the error text.
 */
public class OrderStatusRequest {

    /**
     * Null until setOrderNo runs; it is posted as order_no.
     */
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void post(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("order_no", orderNo);
        SdkHttp.post("order_status", params, handler, 118, 119, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // A reply without pay_status gives "", which is neither "1" nor "0", so callers
                // should not treat every non-"1" value as "0".
                return json.optString("pay_status");
            }
        });
    }
}
