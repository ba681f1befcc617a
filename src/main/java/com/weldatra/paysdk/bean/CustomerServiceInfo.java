/*
 * Holds four customer-service contact values as strings, in fields named wechat, qq, line and
 * facebook, each with a getter and a setter. Any of them stays null until it is set.
 */
package com.weldatra.paysdk.bean;

public class CustomerServiceInfo {

    private String wechat;
    private String qq;
    private String line;
    private String facebook;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }
}
