package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * App version check result from the app manager (rest/v/{platformId}). forceUpdate is "0", "1"
 * or "2" as text; fields are mutable because the caller rewrites forceUpdate.
 */
public class VersionInfo {
    @SerializedName("version")
    public String version;
    @SerializedName("allowLowestVersion")
    public String allowLowestVersion;
    /**
     * Kept as text, so checks compare against "0", "1" or "2", never a number.
     */
    @SerializedName("forceUpdate")
    public String forceUpdate;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("description")
    public String description;
}
