package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.PayResponse;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Pays with the platform or bound currency: 22 with a PayResponse, 23 with the error text.
 */
public class GenericPayRequest extends GoodsPayRequest {

    public void post(Handler handler) {
        SdkHttp.post("pay_ptb", goodsParams(), handler, 22, 23, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                PayResponse response = new PayResponse();
                response.setStatus(json.optString("status"));
                response.setTradeNo(json.optString("trade_no"));
                response.setMessage(json.optString("message"));
                return response;
            }
        });
    }
}
