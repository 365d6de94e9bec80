package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Risk-survey frequency (frequency 0 = must fill, url of the survey) and auto-tender state.
 */
public class SubscriptionItem {
    /**
     * These are ints, so a missing frequency reads as 0, the must-fill value.
     */
    @SerializedName("frequency")
    public int frequency;
    @SerializedName("state")
    public int state;
    @SerializedName("url")
    public String url;
}
