package com.weldatra.paysdk.callback;

public interface JbyPayCallback {
    /**
     * 聚宝云支付结果
     *
     * @param payResult "0" 成功, "-1" 失败
     * @param message   支付信息
     */
    void onPayResult(String payResult, String message);
}
