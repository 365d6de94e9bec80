/*
 * Gson-mapped profile returned by AccountApi.getUserProfile, with public fields. Every value stays
 * a String, birthDay and sex included, and any absent key leaves its field null.
 */
package com.alrenix.lawapp.model.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileDetails {

    @SerializedName(value = "realName")
    public String realName;

    @SerializedName(value = "birthDay")
    public String birthDay;

    @SerializedName(value = "nickName")
    public String nickName;

    @SerializedName(value = "sex")
    public String sex;

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "phone")
    public String phone;

    /**
     * The JSON key "motte" fills the Java field motto, so renaming the field leaves the key
     * unchanged.
     */
    @SerializedName(value = "motte")
    public String motto;
}
