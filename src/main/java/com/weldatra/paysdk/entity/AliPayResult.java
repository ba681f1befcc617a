/*
 * Pulls resultStatus out of Alipay's semicolon-separated result string. A null string, or one with
 * no matching part, leaves it null.
 */
package com.weldatra.paysdk.entity;

/**
 * Alipay's result string, "resultStatus={9000};memo={...};result={...}".
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Cuts off the "resultStatus={" prefix and the closing brace; for example,
                // "resultStatus={9000}" gives "9000". If several parts match, the last one wins.
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
