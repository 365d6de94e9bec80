package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Invested amount per product type.
 */
public class FinanceInvestDisModel {
    /**
     * A missing type reads as 0.0, so a sum over all six stays defined.
     */
    @SerializedName("typeNewBee")
    public double typeNewBee;
    @SerializedName("typeIc")
    public double typeIc;
    @SerializedName("typeUx")
    public double typeUx;
    @SerializedName("typeLz")
    public double typeLz;
    @SerializedName("typeLx")
    public double typeLx;
    @SerializedName("typeEq")
    public double typeEq;
}
