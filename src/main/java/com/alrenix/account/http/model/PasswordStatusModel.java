/*
 * Single flag telling whether a password is set; it stays false when the key is absent.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class PasswordStatusModel {
    @SerializedName("isSetPassword")
    public boolean isSetPassword;
}
