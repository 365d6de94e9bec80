/*
 * Session reply with a keep-online flag, a user id and a new-user flag; Gson fills these private
 * fields by reflection.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

public class SessionModel {
    /**
     * 是否保持登陆
     */
    @SerializedName("keepOnline")
    private boolean keepOnline;

    /**
     * 登陆用户id
     */
    @SerializedName("userId")
    private String userId;

    /**
     * 是否是用户是新注册的
     */
    @SerializedName("isNew")
    private boolean isNew;
}
