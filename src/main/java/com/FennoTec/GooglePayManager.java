/*
 * Starts a store purchase for the pay SDK and turns its outcome into SDK callbacks and dialog
 * changes. The constructor wraps the given BillingManager in an IabHelper. buy() records the
 * wanted product in a static field and opens the billing connection. If the manager is not ready
 * or the call throws, buy() instead sends the user to the Play Store listing. Results arriving at
 * purchaseListener are consumed through the IabHelper when their product matches that field, then
 * reported to the server, and the reply is handled by handler.
 */
package com.FennoTec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.FennoTec.util.BillingManager;
import com.FennoTec.util.IabHelper;
import com.FennoTec.util.IabResult;
import com.FennoTec.util.Purchase;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.net.request.ReportRequest;
import com.weldatra.paysdk.pay.PayManager;
import com.weldatra.paysdk.pay.PayStatus;
import com.weldatra.paysdk.utils.LogUtil;

public class GooglePayManager {

    private Activity activity;
    /**
     * Set only by the constructor; buy() takes the connect path only when this is true.
     */
    boolean iapIsOk = false;
    public IabHelper iabHelper;
    private MCTipDialog tipDialog;
    private String orderId;
    /**
     * Static, so all instances share it and each buy() call replaces it; purchaseListener compares
     * incoming product ids against it.
     */
    static String pendingProductId = "";
    private BillingManager billingManager;

    public GooglePayManager(Activity activity, String orderId, MCTipDialog tipDialog, BillingManager billingManager) {

        this.tipDialog = tipDialog;
        this.billingManager = billingManager;
        iabHelper = new IabHelper(billingManager);
        LogUtil.debug("GooglePayUtil", "GooglePayUtil: " + orderId);
        // activity and iapIsOk are assigned only in this branch, and iapIsOk becomes true only
        // when a billing manager was passed.
        if (orderId != "") {
            this.activity = activity;
            iapIsOk = billingManager != null;
        }

    }

    //打开Play商店
    private void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        Toast.makeText(this.activity, "无法完成谷歌支付,请先在后台开启 Play 商店，然后重新选择商品!", Toast.LENGTH_SHORT).show();
        try {
            // Tries the Play Store app first through the market: scheme; if no activity handles
            // that intent, the same package page is opened as a web URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    //上报订单
    private void reportOrder(Purchase purchase) {
        // The request is given handler; the two cases in handler below decide what happens to the
        // dialog and activity afterwards.
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.setPurchase(purchase);
        reportRequest.setPrice(ApiCallback.order().getGoodsPriceYuan());
        reportRequest.setHandler(handler);
        reportRequest.post();
    }

    //设置订单号
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    /**
     * productId is only stored here for matching. The product actually queried and bought is the
     * one the BillingManager was constructed with, because connect() leads to
     * querySkuDetails(productId) once setup succeeds. Returning right after connect() therefore
     * only means the connection was started.
     */
    public void buy(String productId, MCTipDialog tipDialog) {
        this.tipDialog = tipDialog;
        LogUtil.debug("GooglePayUtil", "Buy1: " + iapIsOk);
        String err;

        if (iapIsOk) {
            try {
                pendingProductId = productId;
                billingManager.connect();
                this.tipDialog.dismiss();

                return;
            } catch (Exception e) {
                LogUtil.debug("GooglePayUtil", "Buy2: " + e.toString());
                // Marks the payment finished before falling through to the Play Store fallback;
                // the error text is only logged.
                PayStatus.payFinished = true;
                err = "failure: Can't start async operation (launchPurchaseFlow) because another async operation (launchPurchaseFlow) is in progress.";
            }
        } else {
            this.tipDialog.dismiss();
            err = "failure: iap_is_ok = false";
        }
        LogUtil.debug("GooglePayUtil", err);
        // Both failure branches end here, so a failed start always opens the Play Store listing.
        openPlayStore(this.activity);
    }

    //消费的监听回调
    private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.info("GooglePayUtil", "Consumption finished." + "Purchase: " + purchase + ", result: " + result);
            PayStatus.payFinished = true;
            if (result.isSuccess()) {
                LogUtil.debug("GooglePayUtil", "Consumptionsuccessful. Provisioning.  消费成功");
            } else {
                LogUtil.debug("GooglePayUtil", "消费失败,onConsumeFinished: " + result);
            }
        }
    };


    //购买的监听回调
    public IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {

        // On success, consumption is requested only for a purchase whose product matches
        // pendingProductId. Any successful purchase is reported to the server, whether it matched
        // or not and whatever the consume outcome.
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.debug("GooglePayUtil", "Purchase finished:" + result + ", purchase: " + purchase);
            PayStatus.payFinished = true;
            if (!result.isFailure()) {

                if (purchase.getProductId().equals(pendingProductId)) {
                    LogUtil.debug("GooglePayUtil", "=========================>" + purchase.getProductId());
                    try {
                        iabHelper.consume(purchase, consumeListener);
                    } catch (IabHelper.IabException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.debug("GooglePayUtil", "onIabPurchaseFinished: 回调");
                reportOrder(purchase);
            } else {
                // For response codes -1003 and 7, a matching purchase is still consumed but not
                // reported; any other failure only sets payFinished.
                if (result.getResponse() == -1003 || result.getResponse() == 7) {
                    if (purchase.getProductId().equals(pendingProductId)) {

                        try {
                            iabHelper.consume(purchase, consumeListener);
                        } catch (IabHelper.IabException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }
    };
    /**
     * new Handler() without a looper binds to the looper of the thread that constructs this
     * manager, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


                // Calls the pay SDK callback with "0", then closes the dialog and finishes the
                // stored activity.
                case 67:
                    LogUtil.info("GooglePayUtil", "MCPayModel.Instance().getPck().callback(\"0\")");
                    PayManager.getInstance().getPayCallback().callback("0");
                    LogUtil.debug("GooglePayUtil", "PAY SUCCESS");
                    tipDialog.dismiss();
                    activity.finish();
                    break;
                // Only dismisses the dialog; no SDK callback is made.
                case 23:

                    tipDialog.dismiss();
                    break;

            }


        }
    };

    IabHelper.OnSetupFinishedListener setupListener = new IabHelper.OnSetupFinishedListener() {
    };

}
