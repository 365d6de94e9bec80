package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tender (order) detail before paying; passed between screens in a Bundle.
 */
public class FinanceBjcgTenderDetailModel implements Serializable {
    /**
     * Order must also stay Serializable, or serializing this model throws
     * NotSerializableException.
     */
    @SerializedName("order")
    public Order order;
    @SerializedName("balance")
    public double balance;
    @SerializedName("expectIncome")
    public double expectIncome;
    @SerializedName("tbCount")
    public int tbCount;
    /**
     * aviableTB is text while tbCount is an int, so parse it before comparing the two.
     */
    @SerializedName("aviableTB")
    public String aviableTB;
    @SerializedName("userRiskGrade")
    public String userRiskGrade;
    @SerializedName("riskMatchContent")
    public String riskMatchContent;
    @SerializedName("serviceTremContent")
    public String serviceTremContent;

    public static class Order implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;
        @SerializedName("planTitle")
        public String planTitle;
        @SerializedName("money")
        public double money;
        @SerializedName("yearRate")
        public double yearRate;
        @SerializedName("term")
        public String term;
        @SerializedName("termMonth")
        public String termMonth;
        @SerializedName("termMonthAndDay")
        public String termMonthAndDay;
        /**
         * This is an int flag, so a missing key reads as 0.
         */
        @SerializedName("isAgreeForBuy")
        public int isAgreeForBuy;
    }
}
