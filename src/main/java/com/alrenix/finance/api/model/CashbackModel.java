/*
 * Carries a cashback amount and coupon interest, both doubles left at 0 when absent.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class CashbackModel {
    @SerializedName("cashbackAmount")
    public double cashbackAmount;
    @SerializedName("couponInterest")
    public double couponInterest;
}
