package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Activity overlay: etag for caching, the popup cover and the floating corner badge.
 */
public class CoverInfo {
    @SerializedName("etag")
    public String etag;
    /**
     * Cover and corner are each null when the reply leaves them out, so check before showing
     * either.
     */
    @SerializedName("cover")
    public Cover cover;
    @SerializedName("corner")
    public Corner corner;

    public static class Cover {
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("linkUrl")
        public String linkUrl;
        /**
         * Ratios and widths arrive as text and must be parsed before they size a view.
         */
        @SerializedName("aspectRatio")
        public String aspectRatio;
        @SerializedName("widthRatio")
        public String widthRatio;
    }

    public static class Corner {
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("linkUrl")
        public String linkUrl;
        @SerializedName("ratio")
        public String ratio;
        @SerializedName("width")
        public String width;
    }
}
