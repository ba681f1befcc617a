/*
 * Sends the goods fields to pay_jby through postOrder, which blocks the pay button until 67 or 23
 * is handled. Five reply fields are then copied into a PayOrderInfo.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.bean.PayOrderInfo;
import com.weldatra.paysdk.http.SdkHttp;
import com.weldatra.paysdk.http.request.GoodsPayRequest;

import org.json.JSONObject;

/**
 * Orders a JBY payment: 67 with the PayOrderInfo for FWPay, 23 with the error text.
 */
public class JbyPayRequest extends GoodsPayRequest {

    public void post(Handler handler) {
        // Failure code 23 is the same one the platform-currency request uses, so a handler serving
        // both cannot tell them apart by what.
        SdkHttp.postOrder("pay_jby", goodsParams(), handler, 67, 23, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // Absent keys become "", so an incomplete reply still arrives as 67.
                PayOrderInfo info = new PayOrderInfo();
                info.setAppId(json.optString("app_id"));
                info.setAmount(json.optString("amount"));
                info.setGoodsName(json.optString("goods_name"));
                info.setPayId(json.optString("pay_id"));
                info.setPlayerId(json.optString("player_id"));
                return info;
            }
        });
    }
}
