package com.weldatra.paysdk.pay2;

public interface PayListener {
    /**
     * @param success 支付成功或正在确认
     */
    void onResult(boolean success);
}
