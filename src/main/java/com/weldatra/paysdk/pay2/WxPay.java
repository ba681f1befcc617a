/*
 * Starts a WeChat payment by sending an explicit intent to the WeChat app. pay sets
 * PayStatus.paying, stops with a toast if WeChat is missing or the parameters are null, and calls
 * launchWxPay only when PayEnvChecker.isReady agrees. launchWxPay puts the app ID, pay type, goods
 * type and the caller's package name into a bundle. It then adds the token ID for pay type 1, or
 * the partner, prepay, timestamp, nonce, sign and package fields for type 0. A SecurityException
 * or any other exception while launching sets paying back to false and shows a toast.
 */
package com.weldatra.paysdk.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.weldatra.paysdk.entity.WxPayParams;
import com.weldatra.paysdk.pay.PayEnvChecker;
import com.weldatra.paysdk.pay.PayStatus;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.PackageUtils;
import com.weldatra.paysdk.utils.ToastUtils;

public class WxPay {

    /**
     * Every early return here is silent apart from a log line, with no toast and no callback. A
     * failure to launch WeChat is the only one the user sees.
     */
    private void launchWxPay(Context context, WxPayParams params) {
        try {
            LogUtil.warn("WxPay", "wxappid:" + params.getAppId());
            if (TextUtils.isEmpty(params.getAppId())) {
                LogUtil.debug("WxPay", "wxappid is null");
                return;
            }

            Intent intent = new Intent();
            intent.setAction("app.webchat.payments.agree.trirdcontrol");
            intent.setPackage("com.tencent.mm");
            Bundle bundle = new Bundle();
            // The int type is stored as a string, so 0 becomes "0".
            bundle.putString("wxpaytype", params.getPayType() + "");/* 0 wxsdk 1 wftsdk */
            bundle.putString("wxappid", params.getAppId());/* 微信APPID */
            bundle.putString("goodstype", params.getGoodsType());

            Log.w("WxPay", context.getPackageName());
            bundle.putString("gamepack", context.getPackageName());/* 当前应用的包名 */

            // Type 1 needs only the token ID and type 0 needs five fields. Any other type skips
            // both branches and launches with the common fields alone.
            if (1 == params.getPayType()) {
                if (TextUtils.isEmpty(params.getTokenId())) {
                    LogUtil.warn("WxPay", "TokenId:wft TokenId is null");
                    return;
                }
                LogUtil.warn("WxPay", params.getTokenId());
                bundle.putString("tokenid", params.getTokenId());
            } else if (params.getPayType() == 0) {
                if (TextUtils.isEmpty(params.getPartnerId())
                        || TextUtils.isEmpty(params.getPrepayId())
                        || TextUtils.isEmpty(params.getTimestamp())
                        || TextUtils.isEmpty(params.getNonceStr())
                        || TextUtils.isEmpty(params.getSign())) {
                    LogUtil.warn("WxPay", "wx 参数为空");
                    return;
                }
                bundle.putString("partnerid", params.getPartnerId());/* 商户号 */
                bundle.putString("prepayid", params.getPrepayId());/* 预支付交易会话ID */
                bundle.putString("timestamp", params.getTimestamp());/* 时间戳 */
                bundle.putString("noncestr", params.getNonceStr());/* 随机字符串 */
                bundle.putString("sign", params.getSign());/* 签名 */
                // Unlike the five fields above, the package value is not checked and may be null.
                bundle.putString("wxpackage", params.getPackageValue());
            }
            intent.putExtras(bundle);
            // The intent goes to WeChat alone. If nothing there handles it, startActivity throws
            // ActivityNotFoundException, which the generic catch below reports as a failure.
            context.startActivity(intent);

        } catch (SecurityException e) {
            // paying is reset only on these exceptions. The silent early returns above leave it as
            // pay set it.
            PayStatus.paying = false;
            ToastUtils.show(context, "支付失败:支付权限没有对改应用开放");
            LogUtil.warn("WxPay", "wxpay " + "SecurityException:" + e.toString());
        } catch (Exception e) {
            PayStatus.paying = false;
            ToastUtils.show(context, "支付失败");
            LogUtil.warn("WxPay", "wxpay " + "Exception:" + e.toString());
        }
    }


    /**
     * Sets PayStatus.paying to true before any check, so every early return below leaves it true.
     * The caller argument is not read.
     */
    public void pay(Object payParamsObj, Activity activity, String caller) {
        PayStatus.paying = true;
        if (!PackageUtils.isWxInstalled(activity)) {
            ToastUtils.show(activity, "没有安装微信");
            return;
        }

        // The cast throws ClassCastException for any type other than WxPayParams, and only null
        // gets the toast below.
        WxPayParams payParams = (WxPayParams) payParamsObj;
        if (payParams == null) {
            ToastUtils.show(activity, "微信支付参数异常");
            LogUtil.debug("WxPay", "微信支付无参数");
            return;
        }


        // When the environment is not ready, this method does nothing further and shows nothing.
        if (PayEnvChecker.isReady(activity)) {
            launchWxPay(activity, payParams);
        }
    }
}
