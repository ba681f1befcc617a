/*
 * Stand-in for the JBY pay SDK's com.fanwei.jubaosdk.common.core.OnPayResultListener
 * (the SDK is not served here): the result callback of FWPay.pay.
 */
package com.fanwei.jubaosdk.common.core;

public interface OnPayResultListener {
    void onSuccess(Integer code, String message, String orderNum);

    void onFailed(Integer code, String message, String orderNum);
}
