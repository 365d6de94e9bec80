package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Coupon in "my coupons"; passed to the detail page in a Bundle.
 */
public class MyCouponItemModel implements Serializable {
    @SerializedName("couponName")
    public String couponName;
    /**
     * couponType is an int here but text in FinanceAuthenGuideModel and the transfer models.
     */
    @SerializedName("couponType")
    public int couponType;
    @SerializedName("status")
    public int status;
    @SerializedName("rateValue")
    public double rateValue;
    @SerializedName("cashBackAmt")
    public double cashBackAmt;
    @SerializedName("tips")
    public String tips;
    @SerializedName("usablePlatformDesc")
    public String usablePlatformDesc;
    /**
     * A missing key reads as false.
     */
    @SerializedName("usablePlatformIsUse")
    public boolean usablePlatformIsUse;
    @SerializedName("validType")
    public int validType;
    @SerializedName("validDays")
    public int validDays;
    /**
     * validFrom and validTo are longs, and both read as 0 when absent.
     */
    @SerializedName("validFrom")
    public long validFrom;
    @SerializedName("validTo")
    public long validTo;
}
