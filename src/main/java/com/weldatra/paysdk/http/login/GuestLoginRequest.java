package com.weldatra.paysdk.http.login;

import android.os.Handler;

import com.weldatra.paysdk.http.SdkHttp;

/**
 * Logs in as a new guest: 258 with a FacebookLoginInfo (account, password, token), 259 with the
 * error text.
 */
public class GuestLoginRequest {

    public void post(Handler handler) {
        SdkHttp.post("guest_login", SdkHttp.params(), handler, 258, 259, FacebookLoginRequest.LOGIN_PARSER);
    }
}
