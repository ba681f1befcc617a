/*
 * Places an order on the SDK server and then hands it to the FWPay payment SDK. onCreate passes
 * the intent extras to startPay, which copies the purchase fields into a request posted with the
 * handler. Message 67 carries the order info, which is used to initialize FWPay and start payment
 * with this activity as the result listener. Message 23 carries an error. Outcomes are reported to
 * ApiCallback.mJBYPayCallback as "0" for success or "-1" for failure, together with the message
 * text.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fanwei.jubaosdk.common.core.OnPayResultListener;
import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.bean.PayOrderInfo;
import com.weldatra.paysdk.pay.PayStatus;
import com.weldatra.paysdk.http.process.JbyPayRequest;
import com.weldatra.paysdk.utils.LogUtil;

public class MCJBYPayActivity extends MCBaseActivity implements OnPayResultListener {

    private void startPay(Bundle args){
        // With no extras the activity just closes, and no payment callback is sent.
        if (args == null){
            finish();
            return;
        }
        JbyPayRequest request = new JbyPayRequest();
        // Any missing key is sent as an empty string.
        request.setGoodsName(args.getString("goodsname", "" ));
        request.setGoodsPrice(args.getString("goodsprice", "" ));
        request.setRemark(args.getString("remark", "" ));
        request.setExtend(args.getString("extend", "" ));
        request.setPayType(args.getString("paytype", ""));

        request.post(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        startPay(bundle);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSuccess(Integer code, String message,
                          String order_num) {

        LogUtil.info("MCJBYPayActivity", "onSuccess: ");
        LogUtil.info("MCJBYPayActivity","msg: " + message);
        LogUtil.info("MCJBYPayActivity","order_num: " + order_num);



        // The result code and the order number are only logged; the caller receives "0" and the
        // message.
        ApiCallback.mJBYPayCallback.onPayResult("0", message);
    }

    @Override
    public void onFailed(Integer code, String message,
                         String order_num) {
        LogUtil.debug("MCJBYPayActivity", "jby pay fail");
        LogUtil.debug("MCJBYPayActivity", "s: " + message);
        LogUtil.debug("MCJBYPayActivity", "s1: " + order_num);

        // A failed payment always reports "-1", whatever code FWPay returned.
        ApiCallback.mJBYPayCallback.onPayResult("-1", message);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 67: // 下单成功
                    PayOrderInfo orderInfo = (PayOrderInfo) msg.obj;
                    String appid = orderInfo.getAppId();
                    // Without an app id no payment starts and no callback is sent, but the
                    // activity still closes below.
                    if (appid != null){
                        FWPay.init(MCJBYPayActivity.this, appid, false);
                        PayOrder order = new PayOrder();
                        // The amount, goods name, pay id and player id all come from the server's
                        // order response, not from the intent extras.
                        order.setAmount(orderInfo.getAmount()).setGoodsName(orderInfo.getGoodsName()).setPayId(orderInfo.getPayId()).setPlayerId(orderInfo.getPlayerId());
                        FWPay.pay(MCJBYPayActivity.this, order, 0, MCJBYPayActivity.this);

                        // The paying flag is set only after FWPay.pay has been called.
                        PayStatus.paying =true;
                    } else {
                        LogUtil.debug("MCJBYPayActivity", "appid is null");
                    }

                    // The activity closes in both branches, whether or not payment was launched.
                    MCJBYPayActivity.this.finish();

                    break;
                // Message 23 carries the error text; it is reported as a failure and the activity closes.
                case 23: // 下单失败
                    String error_msg = (String) msg.obj;
                    show(error_msg);
                    ApiCallback.mJBYPayCallback.onPayResult("-1", error_msg);
                    MCJBYPayActivity.this.finish();
                    break;
            }
        }
    };
}
