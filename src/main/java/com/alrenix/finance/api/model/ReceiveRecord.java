/*
 * Gson model for one received-payment row: date and info as text, the amount as a double and the
 * serial number as an int.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class ReceiveRecord {

    @SerializedName("RECEIVEDATE")
    public String receiveDate;
    @SerializedName("RECEIVEINFO")
    public String receiveInfo;
    @SerializedName("RECEIVEAMOUNT")
    public double receiveAmount;
    @SerializedName("SERIALNUM")
    public int serialNum;
}
