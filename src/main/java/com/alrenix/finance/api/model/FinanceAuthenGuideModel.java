package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Real-name guide coupon offer.
 */
public class FinanceAuthenGuideModel {
    @SerializedName("couponName")
    public String couponName;
    /**
     * The type is text here, while MyCouponItemModel reads couponType as an int.
     */
    @SerializedName("couponType")
    public String couponType;
}
