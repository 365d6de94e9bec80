/*
 * Gson fills the image, remarks and url strings from same-named JSON keys; a missing key leaves
 * its field null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("image")
    public String image;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("url")
    public String url;
}
