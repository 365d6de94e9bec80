/*
 * Gson reads the msg and type strings; a missing key leaves its field null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class ResultMessage {
    @SerializedName("msg")
    public String msg;

    @SerializedName("type")
    public String type;

}
