package com.weldatra.paysdk.callback;

public interface PasswordUpdateCallback {
    /**
     * 提交结果
     * @param oldPwd 接收旧密码
     * @param newPwd 接收新密码
     */
    void onPasswordUpdate(String oldPwd, String newPwd);
}
