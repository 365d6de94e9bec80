/*
 * Gson reads a single investor string from the JSON key of the same name.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class Investor {
    @SerializedName("investor")
    public String investor;
}
