package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Depository product detail for the invest page.
 */
public class FinanceBjcgListItemDetailModel {
    @SerializedName("name")
    public String name;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("term")
    public String term;
    @SerializedName("baseRate")
    public String baseRate;
    @SerializedName("addRate")
    public String addRate;
    @SerializedName("tbRate")
    public String tbRate;
    /**
     * The isRate, isCashback and isPause flags are text, not boolean, so compare their string
     * values.
     */
    @SerializedName("isRate")
    public String isRate;
    @SerializedName("isCashback")
    public String isCashback;
    @SerializedName("isPause")
    public String isPause;
    @SerializedName("settlement")
    public String settlement;
    @SerializedName("repayMethodName")
    public String repayMethodName;
    /**
     * The annotation string must match the reply key exactly. Changing it leaves the field null.
     */
    @SerializedName("expectionIncome")
    public String expectionIncome;
    @SerializedName("buttonContent")
    public String buttonContent;
    /**
     * The amounts below are primitive doubles, so a missing key reads as 0.0, the same as a zero
     * limit or minimum.
     */
    @SerializedName("availAmount")
    public double availAmount;
    @SerializedName("availableBalance")
    public double availableBalance;
    @SerializedName("minInvestAmount")
    public double minInvestAmount;
    @SerializedName("limitAmount")
    public double limitAmount;
    @SerializedName("limitStatus")
    public String limitStatus;
    @SerializedName("limitTips")
    public String limitTips;
    @SerializedName("limitDescription")
    public String limitDescription;
}
