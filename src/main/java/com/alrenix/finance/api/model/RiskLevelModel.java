package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * User risk level.
 */
public class RiskLevelModel {
    /**
     * Only the level name is read. Gson ignores any other reply keys.
     */
    @SerializedName("levelName")
    public String levelName;
}
