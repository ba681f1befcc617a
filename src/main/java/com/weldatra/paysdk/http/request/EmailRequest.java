/*
 * Binds or unbinds the account's email with one request shape. The type chosen picks the message
 * codes, and on success the handler gets the whole reply as JSON text.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Binds (type "email": 51 / 52) or unbinds (type "unbind": 53 / 54) the account's email; the
 * failure carries the error text.
 */
public class EmailRequest {

    private String email;
    private String type;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void post(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("type", type);
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", password);
        // Any type other than "unbind", including null, takes the bind codes 51 and 52.
        boolean unbind = "unbind".equals(type);
        SdkHttp.post("user_email", params, handler, unbind ? 53 : 51, unbind ? 54 : 52, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // The success reply is turned back into a JSON string, so the handler must parse
                // it again to read single fields.
                return json.toString();
            }
        });
    }
}
