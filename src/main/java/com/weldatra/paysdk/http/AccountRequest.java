package com.weldatra.paysdk.http;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;

/**
 * A request that posts an account and its password; login and guest upgrade share it.
 */
public abstract class AccountRequest {

    private String account;
    protected String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    protected void post(String action, Handler handler, int success, int failure, SdkHttp.Parser parser) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        SdkHttp.post(action, params, handler, success, failure, parser);
    }
}
