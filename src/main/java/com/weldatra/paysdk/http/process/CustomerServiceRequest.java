/*
 * Posts only the shared params to customer_service and copies four contact strings from the reply
 * into a CustomerServiceInfo.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.weldatra.paysdk.bean.CustomerServiceInfo;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Asks the customer service contacts: 114 with a CustomerServiceInfo, 115 with the error text.
 */
public class CustomerServiceRequest {

    public void post(Handler handler) {
        SdkHttp.post("customer_service", SdkHttp.params(), handler, 114, 115, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // optString gives "" for any absent contact, so callers never get null for these
                // four fields.
                CustomerServiceInfo info = new CustomerServiceInfo();
                info.setWechat(json.optString("wechat"));
                info.setQq(json.optString("qq"));
                info.setLine(json.optString("line"));
                info.setFacebook(json.optString("facebook"));
                return info;
            }
        });
    }
}
