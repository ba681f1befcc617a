/*
 * Changes the password with one post. On success the handler gets the whole reply as JSON text;
 * otherwise it gets the error text.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONObject;

/**
 * Changes the password: 32 with the reply text, 33 with the error text.
 */
public class PasswordRequest {

    private String oldPassword;
    private String newPassword;
    /**
     * Posted as type; nothing here checks its value.
     */
    private String type;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * "pwd".
     */
    public void setType(String type) {
        this.type = type;
    }

    public void post(Handler handler) {
        // The three fields are posted as they are, with no check that the new password differs
        // from the old one.
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("type", type);
        params.addBodyParameter("old_password", oldPassword);
        params.addBodyParameter("new_password", newPassword);
        SdkHttp.post("user_password", params, handler, 32, 33, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) {
                // The reply is serialized back to a string, so callers parse it again for fields
                // such as status.
                return json.toString();
            }
        });
    }
}
