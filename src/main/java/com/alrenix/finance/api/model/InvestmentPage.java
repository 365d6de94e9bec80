package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Transfer-zone (lz) investment list page, with the server time and the residual count.
 */
public class InvestmentPage {
    /**
     * The keys are upper case. pageNum and totalPage are ints, so a missing key reads as 0.
     */
    @SerializedName("PAGENUM")
    public int pageNum;
    @SerializedName("TOTALPAGE")
    public int totalPage;
    /**
     * Server clock in milliseconds, as text.
     */
    @SerializedName("CURRENTTIME")
    public String currentTime;
    /**
     * This count is text, unlike the int page numbers above.
     */
    @SerializedName("RESIDUALCOUNT")
    public String residualCount;
    @SerializedName("DETAIL")
    public List<InvestmentItem> detail;

    public static class InvestmentItem {
        @SerializedName("ITEMID")
        public String itemId;
        @SerializedName("ITEMTITLE")
        public String itemTitle;
        @SerializedName("ITEMRATE")
        public String itemRate;
        @SerializedName("ITEMAMOUNT")
        public String itemAmount;
        @SerializedName("ITEMPROGRESS")
        public String itemProgress;
        @SerializedName("ITEMREPAYDATE")
        public String itemRepayDate;
        @SerializedName("LOANPERIODUNIT")
        public String loanPeriodUnit;
        /**
         * itemState is the only int in the item. Every other value is text, dates and amounts
         * included.
         */
        @SerializedName("ITEMSTATE")
        public int itemState;
        @SerializedName("ITEMSTATENAME")
        public String itemStateName;
        @SerializedName("LOANINFOTYPE")
        public String loanInfoType;
        @SerializedName("BIDDINGDATE")
        public String biddingDate;
        @SerializedName("RESIDUALAMOUNT")
        public String residualAmount;
    }
}
