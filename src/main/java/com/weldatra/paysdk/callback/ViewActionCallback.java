package com.weldatra.paysdk.callback;

import android.view.View;

public interface ViewActionCallback {
    /**
     * 点击回调
     *
     * @param button 触发按钮
     * @param action 动作
     * @param extras 数据标记
     */
    void onViewAction(View button, String action, MarkerCallback extras);

    /**
     * 输入框文本回调
     * @param phoneNum 手机号
     * @param authCode 验证码
     * @param registerUserName 注册用户名
     * @param pwdBasic 密码
     * @param pwdAgain 确认密码
     */
    void onFiveFields(String phoneNum, String authCode, String registerUserName, String pwdBasic, String pwdAgain);
}
