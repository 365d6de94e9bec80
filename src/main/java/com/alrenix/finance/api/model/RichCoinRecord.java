/*
 * Gson model for one coin ledger row. Every field is a string, including the signed type and the
 * coin count.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class RichCoinRecord {

    @SerializedName("ACTIONNAME")
    public String actionName;
    @SerializedName("TIME")
    public String time;
    @SerializedName("TYPE")
    public String type; //-1 表示支出amount ，1 表示获得amount
    @SerializedName("RICHCOINNUM")
    public String richCoinNum;
}
