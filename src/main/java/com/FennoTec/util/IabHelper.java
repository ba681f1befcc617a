/*
 * Turns Google Play billing response codes into readable text and consumes purchases for the pay
 * flow. consume reaches the BillingClient held by the BillingManager given at construction and
 * wraps the purchase's token in ConsumeParams. It hands the asynchronous result to an
 * OnConsumeFinishedListener as an IabResult, together with the same Purchase wrapper that was
 * passed in. The listener interfaces and IabException declared here are the types callers pass
 * into this flow and catch from it.
 */
package com.FennoTec.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.weldatra.paysdk.utils.LogUtil;

/**
 * Listener types for GooglePayManager, and consume through BillingManager's billing client.
 */
public class IabHelper {

    /**
     * May be null; consume then throws instead of touching it.
     */
    private BillingManager billingManager;

    public IabHelper(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    /**
     * Text for a billing response code, for IabResult's message.
     */
    public static String getResponseDesc(int code) {
        // Each known code is returned with its number first, so the raw code survives in the text;
        // an unrecognised value such as 99 falls to the default and gives "99:Unknown".
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return code + ":Service timeout";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return code + ":Feature not supported";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return code + ":Service disconnected";
            case BillingClient.BillingResponseCode.OK:
                return code + ":OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return code + ":User canceled";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return code + ":Service unavailable";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return code + ":Billing unavailable";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return code + ":Item unavailable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return code + ":Developer error";
            case BillingClient.BillingResponseCode.ERROR:
                return code + ":Error";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return code + ":Item already owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return code + ":Item not owned";
            default:
                return code + ":Unknown";
        }
    }

    /**
     * Consumes the purchase through the billing client; the listener hears the outcome.
     *
     * @throws IabException when there is no billing client to consume with
     */
    public void consume(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabException {
        // A null manager and a manager whose client is null end in the same IabException, so
        // callers must catch it before they can expect a listener call.
        BillingClient client = billingManager == null ? null : billingManager.billingClient;
        if (client == null) {
            throw new IabException("billing client is not connected");
        }
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Returns at once and the result arrives later in onConsumeResponse, so consume gives the
        // caller nothing directly except the exception case.
        client.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtil.debug("IabHelper", "consume " + purchaseToken + ": " + billingResult.getResponseCode());
                // The listener gets the wrapper that was given to consume, not the token from the
                // callback, plus the library's response code and debug message.
                listener.onConsumeFinished(purchase, new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()));
            }
        });
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnSetupFinishedListener {
    }

    public static class IabException extends Exception {
        public IabException(String message) {
            super(message);
        }
    }
}
