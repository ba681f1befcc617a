package com.weldatra.paysdk.http.login;

import android.os.Handler;

import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.http.AccountRequest;

/**
 * Logs in with account and password: 258 with a FacebookLoginInfo (carrying the password given
 * here), 259 with the error text.
 */
public class AccountLoginRequest extends AccountRequest {

    public void post(Handler handler) {
        post("user_login", handler, 258, 259, json -> {
            FacebookLoginInfo info = (FacebookLoginInfo) FacebookLoginRequest.LOGIN_PARSER.parse(json);
            info.setPassword(password);
            return info;
        });
    }
}
