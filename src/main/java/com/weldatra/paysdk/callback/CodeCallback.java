package com.weldatra.paysdk.callback;

public interface CodeCallback {
    /**
     * 验证码获取
     * @param code 验证码
     */
    void onCodeResult(int code);
}
