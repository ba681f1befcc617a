package com.weldatra.open;

import com.weldatra.paysdk.callback.JbyPayCallback;
import com.weldatra.paysdk.callback.StringCallback;

/**
 * Holds the order being paid and the callbacks of the pay types whose result comes back later.
 */
public class ApiCallback {

    private static OrderInfo orderInfo;

    private static StringCallback mWXPayCallback;

    public static JbyPayCallback mJBYPayCallback;

    public static OrderInfo order() {
        return orderInfo;
    }

    public static void setOrder(OrderInfo order) {
        orderInfo = order;
    }

    public static void setWXPayCallback(StringCallback callback) {
        mWXPayCallback = callback;
    }

    public static StringCallback getWXPayCallback() {
        return mWXPayCallback;
    }

    public static void setJBYCallback(JbyPayCallback callback) {
        mJBYPayCallback = callback;
    }
}
