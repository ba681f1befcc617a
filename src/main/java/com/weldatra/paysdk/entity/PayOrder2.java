/*
 * Plain holder for one order, with a getter and a setter for each of its string fields. Nothing is
 * checked or converted, so every value comes back exactly as it was set.
 */
package com.weldatra.paysdk.entity;

/**
 * Order for the native pay channels (pay_payssion reply).
 */
public class PayOrder2 {

    private String orderId;
    private String apiKey;
    /**
     * Stored as a string, not a number, so callers must parse it themselves. A null or malformed
     * value is not caught here.
     */
    private String amount;
    private String currency;
    /**
     * Kept as an opaque string; this class gives it no meaning.
     */
    private String pmId;
    private String description;
    private String payToken;
    private String secretKey;
    /**
     * Stored next to the order fields with no link to them; this class does not decide what it
     * means.
     */
    private String message;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPmId() {
        return pmId;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
