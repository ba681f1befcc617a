package com.weldatra.paysdk.pay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.http.request.AlipayOrderRequest;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.ToastUtils;

/**
 * Places the Alipay order with the server, has Alipay pay it off the main thread, and hands the
 * result string to PayssionPay's message 9, which maps it and tells the game.
 */
public class AlipayStarter {

    private Activity activity;

    /**
     * Built here, on the main thread, so its handler delivers on the main thread.
     */
    private PayssionPay payssionPay;

    public AlipayStarter(Activity activity) {
        this.activity = activity;
        this.payssionPay = new PayssionPay(activity);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 36: // 下单成功, order_info
                    pay((String) msg.obj);
                    break;
                case 37: // 下单失败
                    ToastUtils.show(activity, "支付失败:" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public void start() {
        AlipayOrderRequest request = new AlipayOrderRequest();
        request.setGoodsName(ApiCallback.order().getProductName());
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        request.setRemark(ApiCallback.order().getProductDesc());
        request.setExtend(ApiCallback.order().getExtendInfo());
        request.setPayType("1");
        request.post(handler);
    }

    private void pay(final String orderInfo) {
        // PayTask.pay blocks until Alipay answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                LogUtil.debug("AlipayStarter", "alipay result: " + result);
                payssionPay.handler.obtainMessage(9, result).sendToTarget();
            }
        }).start();
    }
}
