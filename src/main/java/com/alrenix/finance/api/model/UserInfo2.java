/*
 * Gson reads nine upper-case JSON keys, such as NAME, MOBILE and EMAIL, into camel-case string
 * fields; a missing key leaves its field null.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 {
    @SerializedName("NAME")
    public String name;
    @SerializedName("BIRTHDATE")
    public String birthDate;
    @SerializedName("MOBILE")
    public String mobile;
    @SerializedName("SEX")
    public String sex;
    @SerializedName("AUTHENTICNAME")
    public String authenticName;
    @SerializedName("EMAIL")
    public String email;
    @SerializedName("NICKNAME")
    public String nickname;
    @SerializedName("AVATARURL")
    public String avatarUrl;
    @SerializedName("AUTHENTICPAYPWD")
    public String authenticPayPwd;

}
