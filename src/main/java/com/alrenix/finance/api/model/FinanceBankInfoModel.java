package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Bank looked up by card number.
 */
public class FinanceBankInfoModel {
    /**
     * The card number and codes are text, so leading zeros survive parsing.
     */
    @SerializedName("cardno")
    public String cardno;
    @SerializedName("bankCode")
    public String bankCode;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("bankLogoApp")
    public String bankLogoApp;
}
