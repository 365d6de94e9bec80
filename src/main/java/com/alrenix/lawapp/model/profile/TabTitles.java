/*
 * Maps the same five keys as TabConfig (mall, finance, discovery, shopcart, user) to plain title
 * strings instead of TabStyle objects.
 */
package com.alrenix.lawapp.model.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Tab接口返回title（无icon）
 */
public class TabTitles {
    @SerializedName(value = "mall")
    public String mallTitle;
    @SerializedName(value = "finance")
    public String financeTitle;
    @SerializedName(value = "discovery")
    public String discoveryTitle;
    @SerializedName(value = "shopcart")
    public String shopcartTitle;
    @SerializedName(value = "user")
    public String userTitle;
}
