/*
 * Asks for the user's balances and converts the two reply strings through AmountParser into a
 * PtbBalanceInfo.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.PtbBalanceInfo;
import com.weldatra.paysdk.http.SdkHttp;
import com.weldatra.paysdk.utils.AmountParser;

import org.json.JSONObject;

/**
 * Asks the user's balances: 24 with a PtbBalanceInfo, 25 with the error text.
 */
public class PtbInfoRequest {

    public void post(Handler handler) {
        // Sent through postOrder, so even this balance query blocks pay taps until 24 or 25 is
        // handled.
        SdkHttp.postOrder("ptb_balance", SdkHttp.params(), handler, 24, 25, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                PtbBalanceInfo info = new PtbBalanceInfo();
                // A missing ptb_balance is parsed from "0"; a throw from AmountParser becomes 25.
                info.setPtbBalance(AmountParser.parse(json.optString("ptb_balance", "0")));
                // The bound balance is read the same way, also defaulting to "0".
                info.setBindBalance(AmountParser.parse(json.optString("bind_balance", "0")));
                return info;
            }
        });
    }
}
