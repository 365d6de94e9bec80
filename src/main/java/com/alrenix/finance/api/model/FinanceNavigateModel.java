package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Home navigation icon entry with its share data.
 */
public class FinanceNavigateModel {
    @SerializedName("title")
    public String title;
    @SerializedName("iconUrl")
    public String iconUrl;
    /**
     * The key is linkUrl here but urlLink in FinanceBannerModel and FinanceZeroBuyModel. The share
     * keys are the same in all three.
     */
    @SerializedName("linkUrl")
    public String linkUrl;
    @SerializedName("shareTitle")
    public String shareTitle;
    @SerializedName("shareContent")
    public String shareContent;
    @SerializedName("shareLogo")
    public String shareLogo;
    @SerializedName("shareUrl")
    public String shareUrl;
}
