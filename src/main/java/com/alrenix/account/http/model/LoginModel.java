/*
 * Login reply fields decoded by Gson: user id, a new-account flag, a rememberMe string and the
 * phone.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class LoginModel {
    @SerializedName("userId")
    public String userId;

    @SerializedName("isNew")
    public boolean isNew;

    @SerializedName("rememberMe")
    public String rememberMe;

    @SerializedName("phone")
    public String phone;
}
