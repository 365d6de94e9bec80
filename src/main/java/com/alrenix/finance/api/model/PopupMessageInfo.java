/*
 * Gson model for popup data. The JSON key lid is stored as levelId, and the int flags default to 0
 * when their keys are missing.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class PopupMessageInfo {
    @SerializedName("popflag")
    public int popFlag;
    @SerializedName("msgPs")
    public String msgPs; // 老的会员段位
    @SerializedName("lid")
    public int levelId; // 新的会员系统 段位id
    @SerializedName("levelName")
    public String levelName; // 新的会员系统 段位名字
    @SerializedName("userEid")
    public String userEid; // 用户在新的会员系统的id
    @SerializedName("popType")
    public int popType; // 0 默认段位评级 1 升级奖励数
}
