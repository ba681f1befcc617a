package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Upgrades the guest account to a named one: 83 with the reply text, 84 with the error text.
 */
public class UsernameRequest {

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
        SdkHttp.post("user_upgrade", params, handler, 83, 84, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                return json.toString();
            }
        });
    }
}
