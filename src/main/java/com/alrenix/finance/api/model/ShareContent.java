package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Notice and banner content; its lists are cached by AppInitializer.
 */
public class ShareContent {

    /**
     * This class has no fields, so Gson builds empty instances and drops every key of a news item.
     */
    public static class NewsItem {
    }

    /**
     * The keys match FinanceNavigateModel, linkUrl included.
     */
    public static class ShareInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("linkUrl")
        public String linkUrl;
        @SerializedName("shareTitle")
        public String shareTitle;
        @SerializedName("shareContent")
        public String shareContent;
        @SerializedName("shareLogo")
        public String shareLogo;
        @SerializedName("shareUrl")
        public String shareUrl;
    }
}
