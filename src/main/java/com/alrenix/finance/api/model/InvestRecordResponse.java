/*
 * Gson model for a user's investment records. The top level holds an amount and a total count,
 * InvestRecordPage wraps paging data plus the record list, and each InvestRecordItem is one entry.
 * Money and rate values are doubles, most dates are longs, and status or type codes stay as
 * strings. A missing key therefore yields 0, false or null depending on the field type.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InvestRecordResponse {

    @SerializedName("amount")
    public double amount;

    /**
     * Null when the response has no page object, so check it before reading records.
     */
    @SerializedName("page")
    public InvestRecordPage page;

    @SerializedName("totalNum")
    public int totalNum;

    public static class InvestRecordPage {

        /**
         * These offsets and counters are copied straight from the JSON. No relation among
         * firstResult, lastResult, count and the page numbers is computed or checked here.
         */
        @SerializedName("firstResult")
        public int firstResult;

        @SerializedName("count")
        public int count;

        @SerializedName("pageNo")
        public int pageNo;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("lastResult")
        public int lastResult;

        @SerializedName("totalPage")
        public int totalPage;

        @SerializedName("maxResults")
        public int maxResults;

        /**
         * The JSON key is list, stored as records. It is null, not empty, when the key is missing.
         */
        @SerializedName("list")
        public ArrayList<InvestRecordItem> records;

        /**
         * Three markup strings are returned alongside the records and stored without processing.
         */
        @SerializedName("html")
        public String html;

        @SerializedName("newHtml")
        public String newHtml;

        @SerializedName("simpleHtml")
        public String simpleHtml;

    }

    // 参加记录
    public static class InvestRecordItem {
        @SerializedName("investId")
        public String investId;

        @SerializedName("loanInfoId")
        public String loanInfoId;

        @SerializedName("accountId")
        public String accountId;

        @SerializedName("amount")
        public double amount;

        @SerializedName("receiveInterest")
        public double receiveInterest;

        @SerializedName("receivePrincipal")
        public double receivePrincipal;

        @SerializedName("interestStatus")
        public String interestStatus;

        /**
         * The JSON key id is stored as recordId, kept separate from investId and loanInfoId.
         */
        @SerializedName("id")
        public String recordId;

        @SerializedName("billDate")
        public long billDate;

        @SerializedName("receiveDate")
        public long receiveDate;

        @SerializedName("stopTime")
        public long stopTime;

        /**
         * Unlike the other dates in this item, createDate and updateDate are kept as strings.
         */
        @SerializedName("createDate")
        public String createDate;

        @SerializedName("updateDate")
        public String updateDate;

        @SerializedName("investMoney")
        public double investMoney;

        @SerializedName("investNameForMe")
        public String investNameForMe;

        @SerializedName("productName")
        public String productName;

        @SerializedName("productType")
        public String productType;

        @SerializedName("haveRecPrinAndInter")
        public double haveRecPrinAndInter;

        /**
         * Read from the JSON key toRecPrinAndInter. It pairs with haveRecPrinAndInter above, and
         * no sum of the two is kept here.
         */
        @SerializedName("toRecPrinAndInter")
        public double toReceivePrincipalAndInterest;

        @SerializedName("biddingTime")
        public long biddingTime;

        @SerializedName("expiredTime")
        public long expiredTime;

        @SerializedName("finishDate")
        public long finishDate;

        @SerializedName("stopDate")
        public long stopDate;

        @SerializedName("valueDate")
        public long valueDate;

        @SerializedName("investStatusName")
        public String investStatusName;

        @SerializedName("payTime")
        public long payTime;

        @SerializedName("transferType")
        public String transferType;

        @SerializedName("configureFlag")
        public String configureFlag;

        @SerializedName("delFlag")
        public String delFlag;

        @SerializedName("userId")
        public String userId;

        /**
         * Rates and interest amounts are doubles, so a missing key reads as 0.0, which cannot be
         * told apart from a real zero.
         */
        @SerializedName("yearRate")
        public double yearRate;

        @SerializedName("loanInfoPeriod")
        public int loanInfoPeriod;

        @SerializedName("loanActiveType")
        public String loanActiveType;

        @SerializedName("loanInterest")
        public double loanInterest;

        @SerializedName("payStatus")
        public String payStatus;

        @SerializedName("operateType")
        public String operateType;

        /**
         * countNum and countTotal default to 0 when absent. No ratio between them is derived here.
         */
        @SerializedName("countNum")
        public int countNum;

        @SerializedName("countTotal")
        public int countTotal;

        @SerializedName("showValueDate")
        public long showValueDate;

        @SerializedName("loanInfoInterest")
        public double loanInfoInterest;

        @SerializedName("showStopDate")
        public long showStopDate;

        /**
         * Defaults to false when the key is missing.
         */
        @SerializedName("searchFromPage")
        public boolean searchFromPage;

        @SerializedName("showRebidFlag")
        public String showRebidFlag;
    }
}
