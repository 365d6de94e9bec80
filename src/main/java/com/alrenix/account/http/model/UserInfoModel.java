/*
 * Seven profile values decoded by Gson, each kept as a String with no parsing or checks, so a
 * birthday arrives as raw text.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel{
    /**
     * 昵称
     */
    @SerializedName("nickName")
    public String nickName;
    /**
     * 座右铭
     */
    @SerializedName("motte")
    public String motte;
    /**
     * 真实姓名
     */
    @SerializedName("realName")
    public String realName;

    /**
     * Held as a raw string; null when the JSON lacks sex.
     */
    @SerializedName("sex")
    public String sex;
    /**
     * 生日
     */
    @SerializedName("birthDay")
    public String birthDay;
    /**
     * 电话
     */
    @SerializedName("phone")
    public String phone;
    /**
     * 头像
     */
    @SerializedName("avatar")
    public String avatar;

}
