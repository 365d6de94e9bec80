package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * SVIP info: vipLevel 1 = SVIP, weixin = personal service WeChat id.
 */
public class VipInfo {
    /**
     * This is an int, so a missing key reads as 0, which is not SVIP.
     */
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("weixin")
    public String weixin;
}
