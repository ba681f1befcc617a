package com.weldatra.paysdk.callback;

public interface EmailBindCallback {
    /**
     * 绑定邮箱
     * @param email 绑定邮箱
     * @param pwd 密码
     */
    void onEmailBind(String email, String pwd);
}
