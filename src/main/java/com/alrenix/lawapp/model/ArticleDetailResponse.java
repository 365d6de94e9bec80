package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Launch page returned by FinanceApi.fetchLaunchPage; the whole response is also cached as JSON
 * under "LAUNCH_ACTIVITY_PAGE_INFO".
 */
public class ArticleDetailResponse {

    /**
     * Gson leaves this null when the response has no DETAIL object; the cached JSON has the same
     * shape.
     */
    @SerializedName("DETAIL")
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        /**
         * All three fields stay text as sent; any missing key is left null.
         */
        @SerializedName("IMAGEURL")
        private String imageUrl;
        /**
         * Seconds the launch image stays, as text.
         */
        @SerializedName("DURATION")
        private String duration;
        /**
         * Router URI opened when the image is tapped.
         */
        @SerializedName("LINKURL")
        private String linkUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDuration() {
            return duration;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
