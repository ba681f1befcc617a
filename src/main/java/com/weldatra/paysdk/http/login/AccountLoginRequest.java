package com.weldatra.paysdk.http.login;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with account and password: 258 with a FacebookLoginInfo (carrying the password given
 * here), 259 with the error text.
 */
public class AccountLoginRequest {

    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void post(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        SdkHttp.post("user_login", params, handler, 258, 259, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                FacebookLoginInfo info = (FacebookLoginInfo) FacebookLoginRequest.LOGIN_PARSER.parse(json);
                info.setPassword(password);
                return info;
            }
        });
    }
}
