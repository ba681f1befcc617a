package com.weldatra.paysdk.pay;

/**
 * Payment flags shared by the pay screen and the pay types.
 */
public class PayStatus {

    /**
     * Cleared while a pay request is in flight; the pay button does nothing until it is set back.
     */
    public static boolean canPay = true;

    /**
     * Set when a Google purchase has finished, successfully or not.
     */
    public static boolean payFinished = false;

    /**
     * Set when a payment was handed to an outside app; PayManager.onResume checks and clears it.
     */
    public static boolean paying = false;
}
