/*
 * A user's nickname and avatar string, decoded from the JSON keys nickName and avatar.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class UserAvatarModel {
    @SerializedName("nickName")
    public String nickName;

    @SerializedName("avatar")
    public String avatar;
}
