package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * New-user or recommended product card.
 */
public class InvestProduct {
    @SerializedName("title")
    public String title;
    /**
     * The rates are text as sent, so parse them before adding rate and addRate.
     */
    @SerializedName("rate")
    public String rate;
    @SerializedName("addRate")
    public String addRate;
    @SerializedName("url")
    public String url;
}
