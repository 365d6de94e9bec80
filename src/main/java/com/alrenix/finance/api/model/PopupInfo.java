package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gift claim result: the page to open.
 */
public class PopupInfo {
    /**
     * Null when the reply has no appUrl, so check before opening it.
     */
    @SerializedName("appUrl")
    public String appUrl;
}
