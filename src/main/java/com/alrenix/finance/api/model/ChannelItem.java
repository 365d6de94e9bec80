package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Recharge or withdraw channel; channelType "0" / "1".
 */
public class ChannelItem {
    @SerializedName("channelType")
    public String channelType;
    @SerializedName("label")
    public String label;
    /**
     * Kept as text, not parsed into a number.
     */
    @SerializedName("balance")
    public String balance;
    @SerializedName("disabledReason")
    public String disabledReason;
    /**
     * Null when the channel sends no url.
     */
    @SerializedName("url")
    public String url;
    @SerializedName("message")
    public String message;
}
