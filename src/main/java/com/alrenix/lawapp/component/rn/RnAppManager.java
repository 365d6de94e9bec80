/*
 * Wraps a Retrofit service for an app-manager REST API that returns version-update info, a list of
 * bundles, a route map and cache-clearing options, each as an RxJava Observable. The static fetch
 * methods build the path values from AppConfig and all delegate to one shared service instance.
 */
package com.alrenix.lawapp.component.rn;

import com.google.gson.annotations.SerializedName;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.lawapp.model.ClearCacheOptions;
import com.alrenix.lawapp.model.VersionInfo;
import com.obveren.base.common.config.AppConfig;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public class RnAppManager {

    /**
     * Built once when the class initializes and shared by every fetch method; the base URL must
     * end with a slash for Retrofit to resolve the relative paths below.
     */
    private static final AppManagerService appManagerApi = ApiClient.createServiceWithOutputResult(
            AppManagerService.class, "https://appmanager.example/api/");

    public interface AppManagerService {

        @GET("rest/v/{platformId}")
        Observable<VersionInfo> getVersionUpdater(@Path("platformId") String platformId);

        @GET("rest/bundles/{platformId}")
        Observable<List<RnBundleInfo>> getRnBundleZip(@Path("platformId") String platformId);

        @GET("rest/route/{platformId}")
        Observable<HashMap<String, String>> getRnRouterMap(@Path("platformId") String platformId);

        /**
         * The four arguments fill the path segments in the order shown, so swapping the String
         * arguments silently builds a different URL.
         */
        @GET("rest/c/{platformId}/{key}/{version}/{platform}")
        Observable<ClearCacheOptions> getClearCacheTag(@Path("platformId") String platformId, @Path("key") String key,
                                                        @Path("version") String version, @Path("platform") String platform);
    }

    /**
     * Gson maps the JSON "name" key to component and "switch" to switchOn, since switch is a Java
     * keyword.
     */
    static class RnBundleInfo {

        @SerializedName("name") public String component;
        @SerializedName("url") public String url;
        @SerializedName("version") public String version;
        @SerializedName("status") public String status;
        @SerializedName("switch") public boolean switchOn;

        /**
         * Compares all five fields; each string check counts two nulls as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RnBundleInfo that = (RnBundleInfo) o;

            if (switchOn != that.switchOn) return false;
            if (component != null ? !component.equals(that.component) : that.component != null)
                return false;
            if (version != null ? !version.equals(that.version) : that.version != null)
                return false;
            if (url != null ? !url.equals(that.url) : that.url != null) return false;
            return status != null ? status.equals(that.status) : that.status == null;

        }

        @Override
        public int hashCode() {
            // Uses the same five fields as equals, so equal bundles hash alike and behave
            // correctly in hash sets or map keys.
            int result = component != null ? component.hashCode() : 0;
            result = 31 * result + (version != null ? version.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + (switchOn ? 1 : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            return result;
        }
    }

    public static Observable<VersionInfo> fetchVersionUpdater() {
        // The cached value and system info go in the middle: with "a" and "b" this gives
        // "YOUR_PLATFORM_ID-a-b-android".
        String platformId = "YOUR_PLATFORM_ID-" + AppConfig.getCachedValue()
                + "-" + AppConfig.getSystemInfo() + "-android";
        return appManagerApi.getVersionUpdater(platformId);
    }

    public static Observable<List<RnBundleInfo>> fetchRnBundles() {
        // Puts the cached value first and ends with "-android-1", e.g.
        // "a-YOUR_PLATFORM_ID-android-1"; the router map request uses the same id.
        String platformId = AppConfig.getCachedValue() + "-YOUR_PLATFORM_ID-android-1";
        return appManagerApi.getRnBundleZip(platformId);
    }

    public static Observable<HashMap<String, String>> fetchRnRouterMap() {
        String platformId = AppConfig.getCachedValue() + "-YOUR_PLATFORM_ID-android-1";
        return appManagerApi.getRnRouterMap(platformId);
    }

    public static Observable<ClearCacheOptions> clearCache() {
        // The cached value fills the version segment, giving
        // rest/c/YOUR_PLATFORM_ID/clear_cache/a/android when it is "a".
        return appManagerApi.getClearCacheTag("YOUR_PLATFORM_ID",
                "clear_cache", AppConfig.getCachedValue(), "android");
    }
}
