/*
 * Describes a bank's payment limits as Gson reads them. Day, month and per-deal limits and a
 * per-deal minimum are doubles, and the first three also arrive as display strings in the Text
 * fields. Absent keys leave the numbers at 0 and the strings null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class BankLimitModel {

    @SerializedName("singleDayLimit")
    public double singleDayLimit;
    @SerializedName("singleMonthLimit")
    public double singleMonthLimit;
    @SerializedName("singleDealLimit")
    public double singleDealLimit;
    @SerializedName("singleDealMin")
    public double singleDealMin;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("singleDayLimitText")
    public String singleDayLimitText;
    @SerializedName("singleMonthLimitText")
    public String singleMonthLimitText;
    @SerializedName("singleDealLimitText")
    public String singleDealLimitText;
}
