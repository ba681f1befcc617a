/*
 * Stand-in for Alipay's client SDK class com.alipay.sdk.app.PayTask (not served here). It is a
 * payment stand-in: no Alipay app is asked, and every order is answered unpaid with the result
 * string a cancel gives (resultStatus={6001}). Only a test's own Java call to answerNext may
 * make the next payment answer another status, such as 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class PayTask {

    private static String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Test hook: the next call to pay answers with this resultStatus, once.
     */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status;
    }

    /**
     * Pays an order string; blocks the calling thread like the real call, so call it off the
     * main thread. Answers "resultStatus={...};memo={...};result={...}".
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "pay " + orderInfo + " from " + activity);
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单参数错误};result={}";
        }
        String status = takeStatus();
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
