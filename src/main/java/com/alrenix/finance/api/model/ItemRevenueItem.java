/*
 * Gson model for one item's revenue listing row. All fields are strings copied from upper-case
 * keys.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class ItemRevenueItem {
    @SerializedName("ITEMID")
    public String itemId;
    @SerializedName("ITEMNAME")
    public String itemName;
    @SerializedName("ITEMSTATUS")
    public String itemStatus;
    @SerializedName("DESCRIPTION")
    public String description;
    @SerializedName("ANNUALREVENUE")
    public String annualRevenue;
    @SerializedName("RESIDUALAMOUNT")
    public String residualAmount;
    /**
     * ANNUALREVENUEADD and ANNUALREVENUEADDSTR map to separate fields. Nothing here derives the
     * text form from the value.
     */
    @SerializedName("ANNUALREVENUEADD")
    public String annualRevenueAdd;
    @SerializedName("ANNUALREVENUEADDSTR")
    public String annualRevenueAddStr;
    /**
     * Counts and residual amounts are text, so parse them before comparing.
     */
    @SerializedName("RESIDUALCOUNT")
    public String residualCount;
}
