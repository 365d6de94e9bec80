/*
 * Gson model for a paged message inbox. PageInfo gives paging, three counters give the all, read
 * and unread totals, and list holds the messages. The counters come straight from the server and
 * are not recomputed from list.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageInboxResponse {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;

    @SerializedName("allCount")
    public int allCount;

    @SerializedName("readedCount")
    public int readedCount;

    @SerializedName("unReadCount")
    public int unReadCount;

    @SerializedName("list")
    public List<MessageInboxItem> list;

    public static class PageInfo {
        @SerializedName("total")
        public int total;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("pageIndex")
        public int pageIndex;
    }

    /**
     * One inbox message. Its read state is sent twice, as the string isReadStr and the int isRead,
     * and the two are stored independently.
     */
    public static class MessageInboxItem {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("receiver")
        public String receiver;
        @SerializedName("id")
        public String id;
        //0:已读;1:未读
        @SerializedName("isReadStr")
        public String isReadStr;
        @SerializedName("isRead")
        public int isRead;
        @SerializedName("type")
        public String type;

        /**
         * A long that defaults to 0 when missing, unlike the string times in other models.
         */
        @SerializedName("createDate")
        public long createDate;
    }
}
