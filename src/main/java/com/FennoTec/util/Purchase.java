package com.FennoTec.util;

/**
 * A finished Google Play purchase, read from the billing library's Purchase.
 */
public class Purchase {

    private final com.android.billingclient.api.Purchase purchase;

    public Purchase(com.android.billingclient.api.Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * The first product of the purchase; an in-app purchase holds one.
     */
    public String getProductId() {
        return purchase.getSkus().get(0);
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public String toString() {
        return "Purchase(" + getProductId() + ", " + getOrderId() + ")";
    }
}
