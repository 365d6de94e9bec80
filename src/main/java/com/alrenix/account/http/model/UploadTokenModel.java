/*
 * Pairs an upload token string, uptoken, with a prefix string from one JSON reply.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class UploadTokenModel {
    @SerializedName("uptoken")
    public String uptoken;

    @SerializedName("prefix")
    public String prefix;
}
