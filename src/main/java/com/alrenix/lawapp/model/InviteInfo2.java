package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请数据实体类
 */

public class InviteInfo2 {
    /**
     * 邀请码
     */
    @SerializedName("inviteCode")
    public String inviteCode;
}
