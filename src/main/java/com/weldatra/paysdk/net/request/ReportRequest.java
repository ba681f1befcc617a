/*
 * Reports a finished Google Play purchase to the server under "pay_google_report". It sends the
 * purchase's product id, token and order id together with the price given separately. The setters
 * only store their values, so setPurchase, setPrice and setHandler must all be called before
 * post(). The parser passes only the reply's order_no on to the handler.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;

import com.FennoTec.util.Purchase;
import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Reports a Google Play purchase to the SDK server: 67 with the order number, 23 with the error
 * text.
 */
public class ReportRequest {

    private Purchase purchase;
    private String price;
    private Handler handler;

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reads purchase straight away, so setPurchase must have been called or the getters below
     * throw.
     */
    public void post() {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("product_id", purchase.getProductId());
        params.addBodyParameter("purchase_token", purchase.getPurchaseToken());
        params.addBodyParameter("order_id", purchase.getOrderId());
        params.addBodyParameter("price", price);
        SdkHttp.post("pay_google_report", params, handler, 67, 23, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // A reply without order_no yields "" rather than null.
                return json.optString("order_no");
            }
        });
    }
}
