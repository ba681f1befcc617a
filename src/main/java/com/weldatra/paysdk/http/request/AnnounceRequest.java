/*
 * Reports the play time and returns the server's notice code as a String.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Reports the play time: 122 with the notice ("0" nothing, "1", "2", "3"), 123 with the error
 * text.
 */
public class AnnounceRequest {

    /**
     * Posted as given, with no check that it is numeric.
     */
    private String playTime;

    /**
     * Seconds since login.
     */
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void post(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("play_time", playTime);
        SdkHttp.post("play_time", params, handler, 122, 123, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // A reply without notice reads as "0", the nothing-to-show value, so the handler
                // always gets a non-null String.
                return json.optString("notice", "0");
            }
        });
    }
}
