/*
 * Single Gson-mapped flag, isCompanyUser, which stays false when the JSON lacks it.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class CompanyUserModel {

    @SerializedName("isCompanyUser")
    public boolean isCompanyUser;
}
