package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds identifiers for a payment order; all values stay Strings, so none are parsed or checked
 * here.
 */
public class PayOrderModel {

    @SerializedName("accountType")
    public String accountType;
    @SerializedName("payCode")
    public String payCode;
    @SerializedName("originOrderNo")
    public String originOrderNo;
    /**
     * The three values the recharge dialog sends back when it confirms the recharge with the SMS
     * code.
     */
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("tradeNo")
    public String tradeNo;
    @SerializedName("payToken")
    public String payToken;


}
