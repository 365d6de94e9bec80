package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Activity copy for the baobiao banner; activityFlag "1" shows the highlighted lines.
 */
public class ActivityInfo {
    /**
     * Compared as text, so only "1" shows the highlighted lines.
     */
    @SerializedName("activityFlag")
    public String activityFlag;
    @SerializedName("items")
    public List<ActivityTextItem> items;

    public static class ActivityTextItem {
        @SerializedName("text")
        public String text;
        @SerializedName("type")
        public String type;
        /**
         * A list of maps rather than a model, so its keys are not fixed by this class.
         */
        @SerializedName("colors")
        public List<HashMap<String, String>> colors;
    }
}
