package com.weldatra.paysdk.pay;

import com.weldatra.paysdk.entity.AccountRecord;

/**
 * The logged-in session: its user (null when logged out) and the token the server gave it.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public AccountRecord user;

    private String token;

    public static SessionManager getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        if (user != null) {
            user.setEmail(email);
        }
    }

    public void clear() {
        user = null;
        token = null;
    }
}
