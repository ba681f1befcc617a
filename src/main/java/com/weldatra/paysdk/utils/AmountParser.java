package com.weldatra.paysdk.utils;

public class AmountParser {

    /**
     * Reads an amount written with a dot ("20.00") or, as String.format gives under a
     * comma-decimal locale, with a comma ("20,00").
     */
    public static float parse(String amount) {
        return Float.parseFloat(amount.trim().replace(',', '.'));
    }
}
