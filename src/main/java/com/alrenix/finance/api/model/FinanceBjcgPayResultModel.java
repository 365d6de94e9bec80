package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Post-payment activity message.
 */
public class FinanceBjcgPayResultModel {
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("resultMessage")
    public String resultMessage;
}
