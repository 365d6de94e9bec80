/*
 * Two flags, one per third-party service key, weixin and qq; each stays false when absent.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyBindModel {
    @SerializedName("weixin")
    public boolean weixin;

    @SerializedName("qq")
    public boolean qq;
}
