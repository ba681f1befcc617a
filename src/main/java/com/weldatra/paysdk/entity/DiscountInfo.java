package com.weldatra.paysdk.entity;

/**
 * discountType 0 none, 1 first charge, 2 renewal; discount on the ten-point scale (8.5 = 85%).
 */
public class DiscountInfo {

    private int discountType;
    private float discount;

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
