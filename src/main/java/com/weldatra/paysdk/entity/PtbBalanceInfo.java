/*
 * Carries the two balances as floats, with plain getters and setters and no checks. An instance
 * that is never set reads 0 for both balances.
 */
package com.weldatra.paysdk.entity;

/**
 * Platform currency and bound currency balances.
 */
public class PtbBalanceInfo {

    private float ptbBalance;
    private float bindBalance;

    public float getPtbBalance() {
        return ptbBalance;
    }

    public void setPtbBalance(float ptbBalance) {
        this.ptbBalance = ptbBalance;
    }

    public float getBindBalance() {
        return bindBalance;
    }

    public void setBindBalance(float bindBalance) {
        this.bindBalance = bindBalance;
    }
}
