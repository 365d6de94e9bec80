/*
 * Gson model with four coupon counters, one for each state named by its key. Each counter is 0
 * when its key is absent.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class CouponCountSummary {
    @SerializedName("usableCount")
    public int usableCount;

    @SerializedName("usedCount")
    public int usedCount;

    @SerializedName("lockedCount")
    public int lockedCount;

    @SerializedName("expireCount")
    public int expireCount;
}
