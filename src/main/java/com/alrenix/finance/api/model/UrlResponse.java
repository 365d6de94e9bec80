/*
 * Gson model wrapping a single URL string read from the URL key.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class UrlResponse {

    @SerializedName("URL")
    public String url;
}
