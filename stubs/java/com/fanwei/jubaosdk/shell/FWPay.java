/*
 * Stand-in for the JBY pay SDK's com.fanwei.jubaosdk.shell.FWPay (the SDK is not served here).
 * It is a payment stand-in: it checks the order and always answers unpaid, through onFailed,
 * later on the main thread. Nothing in it can answer paid.
 */
package com.fanwei.jubaosdk.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fanwei.jubaosdk.common.core.OnPayResultListener;

public class FWPay {

    private static String appId;

    public static void init(Activity activity, String appid, boolean debug) {
        appId = appid;
        Log.i("FWPay", "init " + appid + " debug=" + debug + " " + activity);
    }

    public static void pay(Activity activity, final PayOrder order, int payType, final OnPayResultListener listener) {
        final int code;
        final String message;
        if (TextUtils.isEmpty(appId)) {
            code = 1;
            message = "未初始化";
        } else if (TextUtils.isEmpty(order.getPayId()) || TextUtils.isEmpty(order.getAmount())) {
            code = 2;
            message = "订单参数错误";
        } else {
            code = 3;
            message = "支付未完成";
        }
        Log.i("FWPay", "pay " + order.getPayId() + " " + order.getAmount() + " " + order.getGoodsName()
                + " player " + order.getPlayerId() + " type " + payType + ": " + message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(code, message, order.getPayId());
            }
        });
    }
}
