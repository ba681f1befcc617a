package com.weldatra.paysdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.callback.StringCallback;
import com.weldatra.paysdk.entity.WxPayParams;
import com.weldatra.paysdk.http.request.OrderStatusRequest;
import com.weldatra.paysdk.utils.LogUtil;

/**
 * Starts the pay screen for the game's order and keeps the game's PayCallback, which every pay
 * type tells its outcome.
 */
public class PayManager {

    private static PayManager instance;

    private PayCallback payCallback;

    /**
     * Order number of the last WeChat order, checked with the server when the app resumes.
     */
    private String wxOrderNo;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, PayCallback callback) {
        LogUtil.info("PayManager", "pay: " + order.getProductName() + " " + order.getGoodsPriceYuan());
        ApiCallback.setOrder(order);
        payCallback = callback;
        // A new pay screen has no request in flight.
        PayStatus.canPay = true;
        activity.startActivity(new Intent(activity, MCPayActivity.class));
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Keeps the order number of the WeChat order that was handed to WeChat.
     */
    public void setWxOrder(Object wxPayParams) {
        if (wxPayParams instanceof WxPayParams) {
            wxOrderNo = ((WxPayParams) wxPayParams).getOrderNo();
        }
    }

    /**
     * After a payment was handed to an outside app, asks the server for the WeChat order's state
     * and gives the WeChat callback "0" when it is paid, "-1" when not.
     */
    public void onResume() {
        if (!PayStatus.paying) {
            return;
        }
        PayStatus.paying = false;
        PayStatus.canPay = true;
        final StringCallback callback = ApiCallback.getWXPayCallback();
        if (wxOrderNo == null || callback == null) {
            return;
        }
        LogUtil.info("PayManager", "onResume: check order " + wxOrderNo);
        OrderStatusRequest request = new OrderStatusRequest();
        request.setOrderNo(wxOrderNo);
        wxOrderNo = null;
        request.post(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 118 carries pay_status: "1" paid. 119 is a failed query, reported as not paid.
                boolean paid = msg.what == 118 && "1".equals(msg.obj);
                LogUtil.info("PayManager", "order status: " + msg.what + " " + msg.obj);
                callback.onStringResult(paid ? "0" : "-1");
            }
        });
    }
}
