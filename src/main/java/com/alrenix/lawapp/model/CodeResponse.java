package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth code granted by openApi/openid/code.
 */
public class CodeResponse {
    /**
     * Filled from the "code" key; null when the response lacks it.
     */
    @SerializedName("code")
    public String code;
}
