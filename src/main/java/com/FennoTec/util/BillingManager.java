/*
 * Runs a single-product purchase on top of the Play Billing client and reports the outcome through
 * PurchaseCallback. connect() builds a fresh client with this object as both the state listener
 * and the purchase listener. A successful setup resets the retry delay, looks up details for
 * productId and queries existing in-app purchases; a failed setup or a disconnect schedules a
 * reconnect on the main thread. Once the details arrive, the billing flow is launched on the
 * context, which must be an Activity. Purchases from the flow or the query go through
 * handlePurchase, which consumes or acknowledges them and calls onPurchased only after the store
 * confirms.
 */
package com.FennoTec.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.weldatra.paysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BillingManager implements BillingClientStateListener, PurchasesResponseListener, PurchasesUpdatedListener {
    /**
     * Static and tied to the main looper, so reconnect attempts from every instance are posted to
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context = null;
    private String productId = "";
    /**
     * Replaced on each connect(); startConnection() reuses whichever client is current at the
     * time.
     */
    public volatile BillingClient billingClient;
    /**
     * True only between a successful setup and the next failed setup or disconnect.
     */
    private boolean billingReady = false;
    /**
     * Caches details by sku id for this instance; nothing in this class removes entries.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Chooses consume versus acknowledge in handlePurchase; the default "inapp" equals
     * BillingClient.SkuType.INAPP.
     */
    private String skuType = "inapp";
    private PurchaseCallback listener = null;


    /**
     * Current reconnect delay: doubled after each scheduled retry and reset to 1000 on a
     * successful setup.
     */
    private long retryDelayMs = 1000;

    public BillingManager(Context context, PurchaseCallback listener,  String productId,String skuType) {
        this.context = context;
        this.listener = listener;
        this.productId = productId;
        this.skuType = skuType;
    }

    public void connect() {
        // enablePendingPurchases() must be called before build(); pending purchases are later
        // skipped by handlePurchase until they reach PURCHASED.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(this);
    }

    private void startConnection() {
        billingClient.startConnection(this);
    }

    private void scheduleReconnect() {
        // Worked example: successive retries wait 1000, 2000, 4000 and so on up to 512000 ms. The
        // next doubling gives 1024000, which is capped to 900000 (15 minutes), and that delay
        // stays until a setup succeeds.
        mainHandler.postDelayed(this::startConnection, retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, TimeUnit.MINUTES.toMillis(15));
    }

    private void notifyFailure(String result) {
        LogUtil.info("MyBillingImpl", "onFail" + result);
        // Reads listener once into a local, so the null check and the call see the same reference.
        PurchaseCallback l = listener;
        if (l != null) {
            l.onFailed(result);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LogUtil.debug("MyBillingImpl", "onBillingSetupFinished：" + responseCode + " " + debugMessage);
        // Any non-OK code is treated as not ready and retried with backoff; no failure reaches the
        // callback from here.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            billingReady = false;
            scheduleReconnect();
        } else {
            LogUtil.debug("MyBillingImpl", "onBillingServiceDisconnected: connection is success");

            retryDelayMs = 1000;
            billingReady = true;
            // Both queries run after every successful setup, including reconnects; the detail
            // lookup returns early if productId is already cached.
            querySkuDetails(productId);
            queryPurchases();
        }
    }


    @Override
    public void onBillingServiceDisconnected() {
        billingReady = false;
        LogUtil.debug("MyBillingImpl", "onBillingServiceDisconnected: connection is failed");
        scheduleReconnect();
    }

    private void queryPurchases() {
        if (!billingReady) {
            LogUtil.debug("MyBillingImpl", "refreshPurchasesAsync：BillingClient is not ready");
        }
        LogUtil.warn("MyBillingImpl", "querySkuDetailsAsync：INAPP");

        // Always queries in-app purchases, whatever skuType is; each result still goes through
        // handlePurchase, which branches on skuType.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    // result of queryPurchasesAsync
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // The billing result code is not checked; a null or empty list only logs.
        if (list == null || list.isEmpty()) {
            LogUtil.debug("MyBillingImpl", "processPurchases: with no purchases");
        } else {
            LogUtil.debug("MyBillingImpl", "processPurchases: " + list.size() + " purchase(s)");
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        LogUtil.debug("MyBillingImpl", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // Only OK leads to handlePurchase. Cancellation, already-owned, developer error and any
        // other code are logged or ignored without calling PurchaseCallback.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list != null) {
                    for (Purchase purchase : list) {
                        handlePurchase(purchase);
                    }
                } else {
                    LogUtil.warn("MyBillingImpl", "onPurchasesUpdated: null purchase list");
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LogUtil.warn("MyBillingImpl", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                LogUtil.warn("MyBillingImpl", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                LogUtil.warn("MyBillingImpl", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The cast requires context to be an Activity. A non-OK launch code is reported as a
        // failure, while OK means the flow was shown and its result arrives later through
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow((Activity) context, billingFlowParams).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            notifyFailure("dump pay failure");
        }
        LogUtil.debug("MyBillingImpl","skuDetails:"+skuDetails.toString());
    }


    // 查询商品信息
    private void querySkuDetails(String sku) {
        // Reports a failure instead of querying when setup has not succeeded.
        if (!billingReady) {
            notifyFailure("BillingClient is not connected");
            return;
        }
        String skuId = sku;

        // If details for this sku are already cached, the method returns without launching the
        // flow, so within one instance only the first lookup for a sku leads to
        // launchPurchaseFlow.
        if (skuDetailsMap.containsKey(skuId)) {
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                LogUtil.debug("MyBillingImpl", "onSkuDetailsResponse:" + "responseCode：=====" + responseCode + "==========" + String.valueOf(skuDetailsList));
                // After this notification, execution continues to the list check below.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    LogUtil.debug("MyBillingImpl", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    notifyFailure("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }

                SkuDetails skuDetails = null;
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    LogUtil.debug("MyBillingImpl", "onSkuDetailsResponse: " + "Expected " + ", Found null SkuDetails. " + "Check to see if the SKUs you requested are correctly published " + "in the Google Play Console.");
                    notifyFailure("have no this goods");
                } else {
                    // Each returned detail is cached under its sku id, and the first one seen is
                    // kept. The detail whose id equals the requested one becomes the flow target.
                    // Example: requesting "a" and receiving only "b" caches "b" and reports "have
                    // no this goods".
                    for (SkuDetails skuDetails2 : skuDetailsList) {
                        LogUtil.debug("MyBillingImpl", "onSkuDetailsResponse：skuDetails = " + skuDetails2.toString());
                        if (!skuDetailsMap.containsKey(skuDetails2.getSku())) {
                            skuDetailsMap.put(skuDetails2.getSku(), skuDetails2);
                        }
                        String sku = skuDetails2.getSku();
                        LogUtil.debug("MyBillingImpl", "获取到的商品ID=====" + sku);
                        if (skuId.equals(sku)) {
                            LogUtil.debug("MyBillingImpl", skuDetails2.toString());
                            skuDetails = skuDetails2;
                        }
                    }
                    if (skuDetails != null) {
                        launchPurchaseFlow(skuDetails);
                    } else {
                        notifyFailure("have no this goods");
                    }
                }
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        if (!billingReady) {
            LogUtil.debug("MyBillingImpl", "handlePurchase：BillingClient is not ready");
        }
        // Pending and other non-PURCHASED states return here; such purchases are handled only if a
        // later query or update reports them as PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            LogUtil.debug("MyBillingImpl", "handlePurchase：purchase state is " + purchase.getPurchaseState());
            return;
        }
        // An already acknowledged purchase is reported as a confirm failure and never reaches
        // onPurchased.
        if (purchase.isAcknowledged()) {
            notifyFailure("pay success confirm failure");
        } else {
            // In-app items are consumed, which also lets the same item be bought again; every
            // other sku type is acknowledged instead.
            if (BillingClient.SkuType.INAPP.equals(skuType)) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        int responseCode = billingResult.getResponseCode();
                        LogUtil.info("MyBillingImpl", "onConsumeResponse：" + responseCode + " " + billingResult.getDebugMessage());
                        // onPurchased fires only after the store confirms consumption; any other
                        // code becomes a confirm failure.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            LogUtil.debug("MyBillingImpl", "onConsumeResponse 商品购买成功,下发道具======" + purchaseToken);
                            if (listener != null) {
                                listener.onPurchased(purchase);

                            }

                        } else {
                            notifyFailure("pay success confirm failure");
                        }
                    }
                });
            } else {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Same rule as the consume path: onPurchased is called only on an OK acknowledge
                // result, and anything else becomes a confirm failure.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
                    int responseCode = result.getResponseCode();
                    LogUtil.debug("MyBillingImpl", "onConsumeResponse：" + responseCode + " " + result.getDebugMessage());
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (listener != null) {
                            listener.onPurchased(purchase);
                        }
                    } else {
                        notifyFailure("pay success confirm failure");
                    }


                });
            }
        }
    }


    /**
     * Receives the purchase once the store has confirmed it, or a short failure string from
     * notifyFailure.
     */
    public interface PurchaseCallback {
        void onPurchased(Purchase purchase);

        void onFailed(String message);
    }
}
