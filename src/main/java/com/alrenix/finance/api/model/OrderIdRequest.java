package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of creating a tender: the new order id.
 */
public class OrderIdRequest {
    /**
     * Null if the reply lacks orderId, so check before using it in later calls.
     */
    @SerializedName("orderId")
    public String orderId;
}
