package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Trade status: success flag and tips.
 */
public class StatusResult {
    /**
     * A missing key reads as false, the same as a failed status.
     */
    @SerializedName("success")
    public boolean success;
    @SerializedName("tips")
    public String tips;
}
