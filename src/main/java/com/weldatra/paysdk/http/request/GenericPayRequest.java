package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.PayResponse;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Pays with the platform or bound currency: 22 with a PayResponse, also for the server's refusal;
 * 23 with the error text of a failed request.
 */
public class GenericPayRequest extends GoodsPayRequest {

    public void post(Handler handler) {
        SdkHttp.postOrder("pay_ptb", goodsParams(), handler, 22, 23, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                PayResponse response = new PayResponse();
                response.setStatus(json.optString("status"));
                response.setTradeNo(json.optString("trade_no"));
                response.setMessage(json.optString("message", json.optString("return_msg")));
                return response;
            }

            @Override
            public boolean parsesRefusal() {
                return true;
            }
        });
    }
}
