/*
 * Holds a platform-currency pay reply as three strings that a parser fills and a handler reads.
 * There are no checks, and each field stays null until it is set.
 */
package com.weldatra.paysdk.entity;

/**
 * Reply to a platform-currency payment.
 */
public class PayResponse {

    /**
     * The status as the server sent it. The platform-currency request also parses refusals, so
     * this can hold a value other than "1".
     */
    private String status;
    private String tradeNo;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
