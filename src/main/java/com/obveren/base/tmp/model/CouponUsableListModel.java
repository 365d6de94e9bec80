package com.obveren.base.tmp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One coupon offered for a payment or transfer (CouponApi.getCouponList). Serializable because the
 * list travels in an Intent extra.
 */
public class CouponUsableListModel implements Serializable {
    @SerializedName("cid")
    public String cid;
    /**
     * 0 is a rate-increase coupon, 1 a cash-back coupon.
     */
    @SerializedName("couponType")
    public int couponType;
    /**
     * 1 when the coupon can be used for this amount.
     */
    @SerializedName("usable")
    public int usable;
    @SerializedName("status")
    public int status;
    @SerializedName("rateValue")
    public double rateValue;
    @SerializedName("cashBackAmt")
    public double cashBackAmt;
    @SerializedName("estimatedCostAmt")
    public double estimatedCostAmt;
    /**
     * Cap of a transfer coupon's discount; -1 means no cap.
     */
    @SerializedName("maxDiscountAmt")
    public double maxDiscountAmt;
    @SerializedName("validDays")
    public int validDays;
    @SerializedName("tips")
    public String tips;
    @SerializedName("usablePlatformDesc")
    public String usablePlatformDesc;
}
