package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Overlay urls per tab.
 */
public class NavigationUrls {
    /**
     * Each url is null when the reply omits that tab.
     */
    @SerializedName("root")
    public String root;
    @SerializedName("home")
    public String home;
    @SerializedName("finance")
    public String finance;
    @SerializedName("user")
    public String user;
}
