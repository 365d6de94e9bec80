/*
 * Wraps the DETAIL array of receive records. The list is null if the key is absent.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiveRecordList {

    @SerializedName("DETAIL")
    public List<ReceiveRecord> details;
}
