/*
 * One-boolean reply wrapper; have stays false when the JSON omits the key.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class ExistenceModel {
    @SerializedName("have")
    public boolean have;
}
