package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One month of the revenue list; every value is kept as the text the server sends.
 */
public class EarnsItemModel {

    /**
     * Gson fills these private fields by reflection, so no setters or constructor are needed. The
     * keys are upper case.
     */
    @SerializedName("MONTH")
    private String month;

    /**
     * The rate and amounts are text and must be parsed before summing.
     */
    @SerializedName("RATE")
    private String rate;

    @SerializedName("LENDAMOUNT")
    private String lendAmount;

    @SerializedName("LENDCOUNT")
    private String lendCount;

    @SerializedName("INTERESTINCOME")
    private String interestIncome;

    public String getMonth() {
        return month;
    }

    public String getRate() {
        return rate;
    }

    public String getLendAmount() {
        return lendAmount;
    }

    public String getLendCount() {
        return lendCount;
    }

    public String getInterestIncome() {
        return interestIncome;
    }
}
