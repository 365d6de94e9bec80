package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged scattered-bid or transfer product list.
 */
public class LoanProductPage {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("list")
    public List<LoanProduct> list;

    public static class PageInfo {
        /**
         * Gson reads the key pageIndex into pageNum, so keep the annotation when renaming the
         * field.
         */
        @SerializedName("pageIndex")
        public int pageNum;
        @SerializedName("total")
        public int total;
    }

    public static class LoanProduct {
        @SerializedName("id")
        public String id;
        @SerializedName("loanTitle")
        public String loanTitle;
        @SerializedName("status")
        public String status;
        @SerializedName("baseRate")
        public String baseRate;
        @SerializedName("addRate")
        public String addRate;
        @SerializedName("termName")
        public String termName;
        @SerializedName("repayMethodName")
        public String repayMethodName;
        /**
         * schedule and the rates are text, while the share and money fields below are doubles.
         */
        @SerializedName("schedule")
        public String schedule;
        @SerializedName("marketingLabel")
        public String marketingLabel;
        @SerializedName("baoBiaoActivityStr")
        public String baoBiaoActivityStr;
        /**
         * A missing key reads as 0.0, so an absent availShare cannot be told apart from none left.
         */
        @SerializedName("loanShare")
        public double loanShare;
        @SerializedName("availShare")
        public double availShare;
        @SerializedName("transferMoney")
        public double transferMoney;
        @SerializedName("transferShare")
        public double transferShare;
    }
}
