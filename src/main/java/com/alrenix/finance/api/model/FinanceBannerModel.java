package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Home banner or ad item with its share data.
 */
public class FinanceBannerModel {
    @SerializedName("title")
    public String title;
    @SerializedName("iconUrl")
    public String iconUrl;
    /**
     * The key is urlLink here but linkUrl in FinanceNavigateModel. Copy annotations, not field
     * names, between these models.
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
