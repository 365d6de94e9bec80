/*
 * Same two keys, weixin and qq, as ThirdPartyBindModel; each flag stays false when absent.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyBindStateModel {
    @SerializedName("weixin")
    public boolean weixin;

    @SerializedName("qq")
    public boolean qq;
}
