package com.weldatra.paysdk.callback;

public interface AccountUpgradeCallback {
    /**
     * 提交监听
     *
     * @param username 用户名
     * @param pwd      密码
     */
    void onAccountUpgrade(String username, String pwd);
}
