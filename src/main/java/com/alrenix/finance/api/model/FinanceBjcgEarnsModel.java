package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One month of earnings for the earnings chart.
 */
public class FinanceBjcgEarnsModel {
    @SerializedName("month")
    public String month;
    @SerializedName("date")
    public String date;
    /**
     * All values are text, so "9.5" sorts after "10.0" unless they are parsed before charting.
     */
    @SerializedName("amount")
    public String amount;
    @SerializedName("lendAmount")
    public String lendAmount;
    @SerializedName("lendCount")
    public String lendCount;
    @SerializedName("interestEarnings")
    public String interestEarnings;
}
