/*
 * Gson model for one message entry. The static int constants name title types and are not part of
 * the JSON, because Gson skips static fields by default.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class MessageItem {
    @SerializedName("MESSAGEID")
    public String messageId;
    @SerializedName("TITLE")
    public String title;
    /* title type, (0:系统公告,1:活动通知,2:未读系统通知)*/
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_NOTICE = 2;
    @SerializedName("CONTENT")
    public String content;
    @SerializedName("SENDTIME")
    public String sendTime;
    /**
     * Read state is kept as a string. The int constants above are not compared with it in this
     * class.
     */
    @SerializedName("READSTATE")
    public String readState;
}
