package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Depository account summary.
 */
public class FinanceBjcgAccountSummaryModel {
    /**
     * These are primitive doubles, so a missing key reads as 0.0 and looks the same as zero.
     */
    @SerializedName("totalAssets")
    public double totalAssets;
    @SerializedName("availableBalance")
    public double availableBalance;
    @SerializedName("frozen")
    public double frozen;
    @SerializedName("investmentMoney")
    public double investmentMoney;
    @SerializedName("dueInProfit")
    public double dueInProfit;
    @SerializedName("historicalProfit")
    public double historicalProfit;
}
