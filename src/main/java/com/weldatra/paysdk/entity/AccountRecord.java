package com.weldatra.paysdk.entity;

/**
 * An account used on this device, as AccountStorage keeps it and SessionManager holds the logged-in one.
 */
public class AccountRecord {

    private String account;
    private String password;
    private String email;
    private boolean guest;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
