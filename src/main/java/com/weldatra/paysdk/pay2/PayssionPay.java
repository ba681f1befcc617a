/*
 * Sends a payment request built from the current order and handles the replies on a Handler by
 * message code. startPayment copies the product name, price, description and extend info from
 * ApiCallback.order(), fixes the pay type to "1" and sends the request with the caller's
 * payParams. Code 9 carries an Alipay result string, which handleAlipayResult maps to a short
 * status code. That code goes either to listener or to PayManager's pay callback, depending on
 * useCallback. Code 102 logs the returned order's fields and code 103 logs the failure, and all
 * three of these codes set PayStatus.paying to true.
 */
package com.weldatra.paysdk.pay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.entity.AliPayResult;
import com.weldatra.paysdk.entity.PayOrder2;
import com.weldatra.paysdk.http.pay.PayRequest;
import com.weldatra.paysdk.pay.PayManager;
import com.weldatra.paysdk.pay.PayStatus;
import com.weldatra.paysdk.utils.LogUtil;

public class PayssionPay {

    /**
     * Stays null when the constructor gets null. logOrderInfo checks for that, and
     * handleAlipayResult calls finish on it.
     */
    private Activity activity;
    /**
     * Chooses where the mapped Alipay status goes: listener when true, PayManager's callback when
     * false.
     */
    private boolean useCallback =  false;

    public PayssionPay(Activity activity){
        if(null != activity){
            this.activity = activity;
        }
    }

    /**
     * hander接收消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any code other than 9, 102 or 103 is ignored and leaves PayStatus.paying unchanged.
            switch (msg.what) {
                case 9: // 支付宝支付结果
                    handleAlipayResult(msg.obj);
                    break;
                case 102: // 支付成功
                    LogUtil.debug("success-payssion", "success");
                    PayStatus.paying = true;
                    logOrderInfo(msg.obj);
                    break;
                case 103: // 支付失败
                    PayStatus.paying = true;
                    LogUtil.debug("PayssionPay", "payssion支付失败" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops after one log line if the activity is gone, the order is null or the pay token is
     * empty. In the last case it logs the server message, or a default text when there is none.
     */
    private void logOrderInfo(Object payOrderObj){
        if (activity == null){
            LogUtil.debug("PayssionPay","支付页面已销毁");
            return;
        }
        // A null message object passes the cast and is caught below, but any other type throws
        // ClassCastException.
        PayOrder2 payOrder =  (PayOrder2)payOrderObj;
        if(payOrder == null) {
            LogUtil.debug("PayssionPay","payssion支付参数为空");
            return;
        }

        if(TextUtils.isEmpty(payOrder.getPayToken())) {
            String msg = payOrder.getMessage();
            msg = TextUtils.isEmpty(msg) ? "验证订单失败,请重试" : msg;
            LogUtil.debug("PayssionPay", "error:" + msg);
            return;
        }

        LogUtil.debug("问题key", payOrder.getApiKey());
        LogUtil.debug("问题金额", String.valueOf(payOrder.getAmount()));
        LogUtil.debug("问题货币", payOrder.getCurrency());
        LogUtil.debug("问题pid", payOrder.getPmId());
        LogUtil.debug("问题描述", payOrder.getDescription());
        LogUtil.debug("问题订单", payOrder.getOrderId());
        // Only whether a secret key is present gets logged, never its value.
        LogUtil.debug("问题SecretKey", TextUtils.isEmpty(payOrder.getSecretKey()) ? "" : "******");
    }


    /**
     * Maps the raw status: "9000" becomes "0", "8000" or "4001" becomes "1", and "6004" becomes
     * "2". Any other non-empty status passes through unchanged, and an empty one becomes "-1".
     */
    private void handleAlipayResult(Object resultObj) {
        String result = (String) resultObj;
        AliPayResult alipayResult = new AliPayResult(result);
        String resultSimple = "-1";
        if (!TextUtils.isEmpty(alipayResult.getResultStatus())) {
            resultSimple = alipayResult.getResultStatus();
        }

        LogUtil.debug("PayssionPay", "fun#handlerZfbSDKResult " + resultSimple);
        if (TextUtils.equals(resultSimple, "9000")) {
            resultSimple = "0";
        } else if (TextUtils.equals(resultSimple, "8000")
                || TextUtils.equals(resultSimple, "4001")) {
            resultSimple = "1";
        } else if (TextUtils.equals(resultSimple, "6004")) {
            resultSimple = "2";
        }

        if(useCallback){
            if(listener != null){
                // Both "0" and "1" count as success, so a raw "8000" or "4001" reports true.
                boolean success = "0".equals(resultSimple) || "1".equals(resultSimple);
                listener.onResult(success);
            }
        }else {
            PayManager.getInstance().getPayCallback().callback(resultSimple);
            // The activity is finished only for mapped codes "0" and "1". For every other code the
            // screen stays open after the callback.
            if (resultSimple.equals("0") || resultSimple.equals("1")) {
                this.activity.finish();
            }
        }
        PayStatus.paying = true;

    }

    public void startPayment(String payParams){
        PayRequest request =  new PayRequest();
        request.setProductName(ApiCallback.order().getProductName());
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        request.setProductDesc(ApiCallback.order().getProductDesc());
        // The pay type is always "1" here, whatever order is current.
        request.setPayType("1");
        request.setExtendInfo(ApiCallback.order().getExtendInfo());
        // The reply is delivered to handler and dispatched by its message code.
        request.send(handler, payParams);
    }

    private PayListener listener;
}
