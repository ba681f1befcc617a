package com.weldatra.paysdk.callback;

public interface FiveFieldCallback {
    /**
     * 提交结果
     * @param type       登陆类型
     * @param openid     用户Id
     * @param nickname   用户名
     * @param headimgurl 用户头像地址
     * @param accessToken   用户token
     */
    void onThirdPartyLogin(String type, String openid, String nickname, String headimgurl, String accessToken);
}
