/*
 * Gson fills content from the upper-case JSON key CONTENT; if that key is missing, content stays
 * null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class ContentInfo {
    @SerializedName("CONTENT")
    public String content;
}
