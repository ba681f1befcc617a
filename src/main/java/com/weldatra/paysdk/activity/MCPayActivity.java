/*
 * Builds the pay screen from a layout looked up by name. It then creates a BillingManager for the
 * current order's product and hands both the root view and that manager to ChoosePayModel. Google
 * Play results come back through purchaseCallback, which turns them into IabResult and purchase
 * wrappers and passes them to the GooglePayManager's purchase listener.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.FennoTec.util.BillingManager;
import com.FennoTec.util.IabResult;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.pay.ChoosePayModel;
import com.weldatra.paysdk.pay.PayManager;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.ResourceUtils;

/**
 * The pay screen: the pay-type chooser that ChoosePayModel drives, and the Google purchase
 * callback that hands a purchase on to GooglePayManager.
 */
public class MCPayActivity extends Activity {

    private ChoosePayModel choosePayModel;

    private BillingManager billingManager;

    /**
     * Both callbacks read choosePayModel, which onCreate assigns right after the BillingManager is
     * built.
     */
    private BillingManager.PurchaseCallback purchaseCallback = new BillingManager.PurchaseCallback() {
        @Override
        public void onPurchased(Purchase purchase) {
            LogUtil.info("MCPayActivity", "onPurchased: " + purchase.getOrderId());
            // A success is always reported as OK with an empty message, and the library purchase
            // is wrapped in the util package's Purchase.
            choosePayModel.getGooglePayManager().purchaseListener.onPurchaseFinished(
                    new IabResult(BillingClient.BillingResponseCode.OK, ""), new com.FennoTec.util.Purchase(purchase));
        }

        @Override
        public void onFailed(String message) {
            LogUtil.info("MCPayActivity", "onFailed: " + message);
            // A failure passes a null purchase, so the listener must accept a null purchase.
            choosePayModel.getGooglePayManager().purchaseListener.onPurchaseFinished(
                    new IabResult(BillingClient.BillingResponseCode.ERROR, message), null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(ResourceUtils.getIdentifier(this, "layout", "activity_mch_pay"), null);
        setContentView(rootView);
        // ApiCallback's order must be set before this screen starts, because its product id is
        // read here.
        billingManager = new BillingManager(this, purchaseCallback, ApiCallback.order().getProductId(), "inapp");
        choosePayModel = new ChoosePayModel(this, rootView, billingManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an outside app (WeChat) resumes this screen, not the game's.
        PayManager.getInstance().onResume();
    }

    @Override
    public void onBackPressed() {
        // The hardware back does what the back arrow does: the game hears "-1".
        findViewById(ResourceUtils.getIdentifier(this, "id", "iv_mch_pay_back")).performClick();
    }
}
