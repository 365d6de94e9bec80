/*
 * Gson-bound coupon record with cash and rate amounts as doubles, a type string and two integer
 * values.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class CouponInfo {

    @SerializedName("cashbackAmount")
    public double cashbackAmount;  //现金券
    @SerializedName("rateValue")
    public double rateValue;      //加息券
    /**
     * Bound to the JSON key "returbTb".
     */
    @SerializedName("returbTb")
    public int returnTb;

    @SerializedName("couponType")
    public String couponType;

    @SerializedName("rateDay")
    public int rateDay;
}
