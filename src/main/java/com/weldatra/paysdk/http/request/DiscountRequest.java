/*
 * Asks for the user's discount and converts two reply strings into numbers on a DiscountInfo.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.DiscountInfo;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Asks the user's discount: 82 with a DiscountInfo, 83 with the error text.
 */
public class DiscountRequest {

    public void post(Handler handler) {
        SdkHttp.post("discount", SdkHttp.params(), handler, 82, 83, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                DiscountInfo info = new DiscountInfo();
                // A missing discount_type gives 0; a non-integer text throws
                // NumberFormatException, which SdkHttp turns into 83.
                info.setDiscountType(Integer.parseInt(json.optString("discount_type", "0")));
                // A missing discount reads as 10.0f; a text that is not a number fails the same
                // way, as 83.
                info.setDiscount(Float.parseFloat(json.optString("discount", "10")));
                return info;
            }
        });
    }
}
