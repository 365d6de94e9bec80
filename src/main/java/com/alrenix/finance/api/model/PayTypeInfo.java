package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recharge route: pay type and its channels.
 */
public class PayTypeInfo {
    @SerializedName("payType")
    public String payType;
    /**
     * Null, not empty, when a route has no payChannels key. Every channel value is text.
     */
    @SerializedName("payChannels")
    public List<PayChannel> payChannels;

    public static class PayChannel {
        @SerializedName("routerId")
        public String routerId;
        @SerializedName("channelCode")
        public String channelCode;
        @SerializedName("logoUrl")
        public String logoUrl;
    }
}
