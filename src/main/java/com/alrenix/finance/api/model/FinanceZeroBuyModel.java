package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Zero-buy channel entry with its share data.
 */
public class FinanceZeroBuyModel {
    @SerializedName("title")
    public String title;
    @SerializedName("iconUrl")
    public String iconUrl;
    /**
     * The keys match FinanceBannerModel, urlLink included. A reply that uses linkUrl leaves this
     * field null.
     */
    @SerializedName("urlLink")
    public String urlLink;
    @SerializedName("shareTitle")
    public String shareTitle;
    @SerializedName("shareContent")
    public String shareContent;
    @SerializedName("shareLogo")
    public String shareLogo;
    @SerializedName("shareUrl")
    public String shareUrl;
}
