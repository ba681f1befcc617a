package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.http.AccountRequest;

import org.json.JSONObject;

/**
 * Upgrades the guest account to a named one: 83 with the reply text, 84 with the error text.
 */
public class UsernameRequest extends AccountRequest {

    public void post(Handler handler) {
        post("user_upgrade", handler, 83, 84, JSONObject::toString);
    }
}
