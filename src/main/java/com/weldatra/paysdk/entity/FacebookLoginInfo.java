package com.weldatra.paysdk.entity;

/**
 * A login reply (guest, account or third-party login), handed to AccountManager: the account and its token.
 */
public class FacebookLoginInfo extends AccountRecord {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
