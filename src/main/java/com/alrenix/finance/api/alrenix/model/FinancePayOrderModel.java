package com.alrenix.finance.api.alrenix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of paying an order: code "000000" paid, "999999" failed, other codes pending.
 */
public class FinancePayOrderModel implements Serializable {
    /**
     * Must be compared as text: parsed as a number, "000000" would lose its zeros.
     */
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
}
