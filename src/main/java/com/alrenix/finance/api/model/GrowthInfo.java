package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Member growth level.
 */
public class GrowthInfo {
    /**
     * Both are ints, so a missing key reads as level 0.
     */
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("lid")
    public int lid;
}
