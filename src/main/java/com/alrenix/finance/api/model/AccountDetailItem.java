/*
 * Gson model for one account detail row. Each field is filled from the upper-case JSON key in its
 * annotation, and amounts stay as text.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class AccountDetailItem {
    @SerializedName("SERIALNUM")
    public String serialNum;
    @SerializedName("AMOUNT")
    public String amount;
    @SerializedName("MANAGEAMOUNT")
    public String manageAmount; // 交易后账户余额
    /**
     * This is the only int field, so a missing TYPE key leaves it 0 rather than null.
     */
    @SerializedName("TYPE")
    public int type;
    @SerializedName("TYPENAME")
    public String typeName;
    @SerializedName("TIME")
    public String time;
}
