/*
 * Gson maps JSON keys onto these six string fields by their annotated names; a key missing from
 * the JSON leaves its field null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class ActionConfig {
    @SerializedName("url")
    public String url;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("turn_on")
    public String turnOn;
    @SerializedName("check")
    public String check;
    @SerializedName("info")
    public String info;
    @SerializedName("protocol_url")
    public String protocolUrl;
}
