/*
 * Gson model pairing a CODE string with a URL string.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class UrlCodeInfo {
    @SerializedName("CODE")
    public String code;
    @SerializedName("URL")
    public String url;
}
