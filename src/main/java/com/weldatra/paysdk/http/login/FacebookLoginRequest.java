package com.weldatra.paysdk.http.login;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Logs in with a Google (loginType 6) or Facebook (loginType 7) token: 258 with a
 * FacebookLoginInfo, 259 with the error text.
 */
public class FacebookLoginRequest {

    public int loginType;

    public String token;

    public void execute(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("login_type", String.valueOf(loginType));
        params.addBodyParameter("access_token", token);
        SdkHttp.post("third_login", params, handler, 258, 259, LOGIN_PARSER);
    }

    /**
     * Reads a login reply (guest, account and third-party login answer alike).
     */
    static final SdkHttp.Parser LOGIN_PARSER = new SdkHttp.Parser() {
        @Override
        public Object parse(JSONObject json) {
            FacebookLoginInfo info = new FacebookLoginInfo();
            info.setAccount(json.optString("account"));
            info.setPassword(json.optString("password"));
            info.setToken(json.optString("token"));
            info.setEmail(json.optString("email"));
            info.setGuest("1".equals(json.optString("is_guest")));
            return info;
        }
    };
}
