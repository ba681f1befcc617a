package com.weldatra.open;

/**
 * 到时通知回调: "1" 第一次通知, "2" 第二次通知, "3" 时间到.
 */
public interface AnnounceTimeCallBack {
    void callback(String notice);
}
