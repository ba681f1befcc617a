/*
 * Mutable order that the game fills through setters before paying. ApiCallback keeps the current
 * one, and the pay screen reads its product id.
 */
package com.weldatra.open;

import java.util.Locale;

/**
 * The game's order: what is bought, its price in cents and the game data sent back with the
 * payment.
 */
public class OrderInfo {

    private String productName;
    private String productDesc;
    /**
     * Price in cents.
     */
    private int amount;
    private String extendInfo;
    private String productId;
    private String gameServerId;
    private String serverName;
    private String roleName;
    private String currency;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * Takes whole cents and stores the value as given, zero or negative included.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The price in yuan with two decimals and a dot: 3000 cents gives "30.00".
     */
    public String getGoodsPriceYuan() {
        // Dividing by 100.0 keeps the cents from being truncated, and Locale.US keeps the dot that
        // other locales would replace with a comma: 1999 gives "19.99", 5 gives "0.05", and an
        // unset amount gives "0.00".
        return String.format(Locale.US, "%.2f", amount / 100.0);
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }
}
