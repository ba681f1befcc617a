package com.weldatra.open;

/**
 * 退出结果: mResultCode -4 个人中心退出.
 */
public class GPExitResult {
    public int mResultCode;
}
