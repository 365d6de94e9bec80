/*
 * Gson model for a paged user list. PageInfo holds the paging numbers, and list holds UserItem
 * entries as an ArrayList that is null when the key is absent.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserListResponse {
    @SerializedName("pageInfo")
    public PageInfo pageInfo;

    @SerializedName("list")
    public ArrayList<UserItem> list;

    public static class PageInfo {
        @SerializedName("total")
        public int total;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("pageIndex")
        public int pageIndex;
    }

    /**
     * One user row, mapped from snake-case and lower-case keys to camel-case fields.
     */
    public static class UserItem {
        @SerializedName("user_name")
        public String userName;

        @SerializedName("phone")
        public String phone;

        @SerializedName("registertime")
        public String registerTime;

        /**
         * is_valid is an int that defaults to 0, while status is a separate string. This class
         * links neither to the other.
         */
        @SerializedName("is_valid")
        public int isValid;

        @SerializedName("status")
        public String status;
    }
}
