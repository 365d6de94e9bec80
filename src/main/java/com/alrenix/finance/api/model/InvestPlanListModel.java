/*
 * Models one page of invest-plan records, with investPlanList holding the rows and pageInfo the
 * paging counters; Gson maps both nested classes from camel-case keys. Either reference is null
 * when its key is missing from the response.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InvestPlanListModel {

    @SerializedName("investPlanList")
    public ArrayList<InvestPlanItem> investPlanList;
    @SerializedName("pageInfo")
    public InvestPlanPageInfo pageInfo;


    /**
     * Each row holds money and rate figures as doubles, term counts as ints and a textual
     * totalTerm. Missing numeric keys read as 0, which cannot be told apart from a real zero, and
     * missing strings read as null.
     */
    public static class InvestPlanItem {

        @SerializedName("id")
        public String id;
        @SerializedName("planId")
        public String planId;
        @SerializedName("planTitle")
        public String planTitle;
        @SerializedName("money")
        public double money;
        @SerializedName("serviceMoney")
        public double serviceMoney;
        @SerializedName("matchMoney")
        public double matchMoney;
        @SerializedName("unmatchedMoney")
        public double unmatchedMoney;
        @SerializedName("term")
        public int term;
        @SerializedName("termMonth")
        public int termMonth;
        @SerializedName("totalMonth")
        public int totalMonth;
        @SerializedName("totalTerm")
        public String totalTerm;
        @SerializedName("baseRate")
        public double baseRate;
        @SerializedName("addRate")
        public double addRate;
        @SerializedName("yearRate")
        public double yearRate;
        @SerializedName("status")
        public String status;
        @SerializedName("repayMethod")
        public int repayMethod;
        @SerializedName("repayMethodDisplay")
        public String repayMethodDisplay;
        @SerializedName("createDate")
        public long createDate;
        @SerializedName("couponType")
        public String couponType;
        @SerializedName("couponTypeStr")
        public String couponTypeStr;
        /**
         * This is an int rather than a boolean, so Gson accepts it only as a JSON number; a true
         * or false value fails the parse.
         */
        @SerializedName("isEnd")
        public int isEnd;
    }

    public static class InvestPlanPageInfo {

        @SerializedName("total")
        public int total;
        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("pageSize")
        public int pageSize;
    }
}
