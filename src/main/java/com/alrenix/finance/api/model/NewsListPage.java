/*
 * Gson model for a page of industry news with value equality. The page's equals and hashCode
 * combine its four counters with the news list, and NewsItem does the same for its four strings,
 * so list equality is decided item by item. Both hash codes use the 31-multiplier pattern and
 * count null fields as 0, so equal objects always get equal hashes.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsListPage {
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("TOTALPAGE")
    public int totalPage;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("INDUSTRYNEWSLIST")
    public List<NewsItem> newsList;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain page.
        if (o == null || getClass() != o.getClass())
            return false;

        NewsListPage that = (NewsListPage) o;

        if (totalRecord != that.totalRecord)
            return false;
        if (totalPage != that.totalPage)
            return false;
        if (currentRecord != that.currentRecord)
            return false;
        if (currentPage != that.currentPage)
            return false;
        // List.equals compares items in order through NewsItem.equals. Two null lists are equal,
        // but a null list and an empty list are not.
        return newsList != null ? newsList.equals(that.newsList) : that.newsList == null;
    }

    @Override
    public int hashCode() {
        // Example: counters 1, 0, 0, 0 and a null list give 1, 31, 961, 29791, then 923521. Larger
        // values simply wrap on int overflow.
        int result = totalRecord;
        result = 31 * result + totalPage;
        result = 31 * result + currentRecord;
        result = 31 * result + currentPage;
        result = 31 * result + (newsList != null ? newsList.hashCode() : 0);
        return result;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its page. The equals below
     * ignores that outer reference.
     */
    public class NewsItem {
        @SerializedName("NEWSID")
        public String newsId;
        @SerializedName("NEWSNAME")
        public String newsName;
        @SerializedName("CREATEDTIME")
        public String createdTime;
        @SerializedName("NEWSURL")
        public String newsUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            NewsItem newsItem = (NewsItem) o;

            // Each field check is null-aware: two nulls match, a single null fails, and otherwise
            // String.equals decides.
            if (newsName != null ? !newsName.equals(newsItem.newsName) : newsItem.newsName != null)
                return false;
            if (createdTime != null ? !createdTime.equals(newsItem.createdTime)
                    : newsItem.createdTime != null)
                return false;
            if (newsId != null ? !newsId.equals(newsItem.newsId) : newsItem.newsId != null)
                return false;
            return newsUrl != null ? newsUrl.equals(newsItem.newsUrl) : newsItem.newsUrl == null;
        }

        @Override
        public int hashCode() {
            // Uses the same four fields as equals, so equal items always hash alike. The field
            // order differs from equals, which does not matter.
            int result = newsName != null ? newsName.hashCode() : 0;
            result = 31 * result + (createdTime != null ? createdTime.hashCode() : 0);
            result = 31 * result + (newsId != null ? newsId.hashCode() : 0);
            result = 31 * result + (newsUrl != null ? newsUrl.hashCode() : 0);
            return result;
        }
    }
}
