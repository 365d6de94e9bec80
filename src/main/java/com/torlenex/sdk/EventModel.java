/*
 * Gson-mapped event record whose fields bind to the JSON keys given by SerializedName, the same
 * keys (Event, PageSessionID, X-Current-Url and others) that EventJsonEncoder writes.
 * EventTracker.reportEventModel copies it field by field into a PageEvent, so this type only
 * carries event data into the tracker.
 */
package com.torlenex.sdk;

import com.google.gson.annotations.SerializedName;

public class EventModel {
    /**
     * Bound to a nested JSON object; its single info field has no SerializedName, so Gson reads
     * and writes it under the field's own name, "info".
     */
    @SerializedName("ExtraInfo")
    private ExtraInfo extraInfo;
    @SerializedName("Event")
    private String event;
    /**
     * Copied as is into the stored event's createTime; no clock is read for events that arrive
     * this way.
     */
    @SerializedName("CurrentTime")
    private long currentTime;
    @SerializedName("PageTitle")
    private String pageTitle;
    @SerializedName("PageSessionID")
    private String pageSessionId;
    /**
     * The hyphenated keys need SerializedName because they cannot be Java field names.
     */
    @SerializedName("X-Source-Url")
    private String sourceUrl;
    @SerializedName("X-Current-Url")
    private String currentUrl;
    @SerializedName("AppSessionID")
    private String appSessionId;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageSessionId() {
        return pageSessionId;
    }

    public void setPageSessionId(String pageSessionId) {
        this.pageSessionId = pageSessionId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public static class ExtraInfo {
        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
