/*
 * Stores developer settings as strings and booleans in one private SharedPreferences file, opened
 * at class load through AppHolder, so the app must be available before this class is first used.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background. SERVER_HOSTS pairs each known host, or host plus path prefix, with the setting key
 * that may override it. serverUrl uses the first matching pair to swap a url's scheme and host for
 * the configured address. isServerHost tells whether a host is listed or is the host of any
 * configured address.
 */
package com.torlenex.android.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.torlenex.android.common.util.AppHolder;

public class DevConfig {

    private static SharedPreferences prefs = AppHolder.getApp().getSharedPreferences("DevConfig.xml", Context.MODE_PRIVATE);

    /**
     * 在未找到key的情况下，返回defaultValue
     */
    public static String getString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    /**
     * 在未找到key的情况下，返回null
     */
    public static String getStringOrNull(String key){
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value){
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key){
        prefs.edit().remove(key).apply();
    }

    public static boolean getBoolean(String key){
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * 在未找到key的情况下，返回defaultValue
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value){
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void clear(){
        // Removes every key, server settings included, so serverUrl then returns urls unchanged.
        prefs.edit().clear().apply();
    }

    /**
     * Which server setting of law://set_config covers which host (or host and path prefix).
     */
    private static final String[][] SERVER_HOSTS = {
            {"jr.finance.example/proxy/member/", "FINANCE_VIP_SERVER"},
            {"jrcg.lender.example", "FINANCE_BJCG_SERVER"}, {"jrcg.finance.example", "FINANCE_BJCG_SERVER"},
            {"zjcg.lender.example", "FINANCE_BJCG_SERVER"},
            {"jri.lender.example", "FINANCE_COUPON"}, {"jri.finance.example", "FINANCE_COUPON"},
            {"jr.lender.example", "FINANCE_ACTIVITY_SERVER"}, {"jr.finance.example", "FINANCE_ACTIVITY_SERVER"},
            {"jrhelp.lender.example", "FINANCE_SURVEY_SERVER"}, {"jrhelp.finance.example", "FINANCE_SURVEY_SERVER"},
            {"help.example", "FINANCE_SURVEY_SERVER"},
            {"www.lender.example", "FINANCE_SERVER"}, {"www.finance.example", "FINANCE_SERVER"},
            {"jrm.lender.example", "FINANCE_SERVER"}, {"jrm.finance.example", "FINANCE_SERVER"},
            {"app.finance.example", "FINANCE_SERVER"}, {"portal.finance.example", "FINANCE_SERVER"},
            {"finance.example", "FINANCE_SERVER"},
            {"passport.service.example", "ACCOUNT_SERVER"}, {"appapi.service.example", "ACCOUNT_SERVER"},
            {"passport.lender.example", "ACCOUNT_SERVER"}, {"passport.example", "ACCOUNT_SERVER"},
            {"passport.account.example", "ACCOUNT_SERVER"}, {"passport.company.example", "ACCOUNT_SERVER"},
            {"appmanager.example", "APP_MANAGEMENT_SERVER"},
            {"img.finance.example", "FINANCE_SERVER"}, {"collect.analytics.example", "APP_MANAGEMENT_SERVER"},
            {"upload.qiniup.com", "ACCOUNT_SERVER"},
            {"wx.finance.example", "FINANCE_SERVER"}, {"m.finance.example", "FINANCE_SERVER"}, {"jrwx.finance-platform.example", "FINANCE_SERVER"},
            {"jrm.service.example", "FINANCE_SERVER"},
            {"m.shop.example", "FINANCE_SERVER"}, {"wap.finance.example", "FINANCE_SERVER"},
    };

    /**
     * The url as the server settings want it: when the setting covering its host is set (e.g.
     * "http://127.0.0.1:8080"), that address takes the place of the url's scheme and host;
     * otherwise the url is returned unchanged.
     */
    public static String serverUrl(String url) {
        if (url == null) return null;
        int hostStart = url.indexOf("://");
        if (hostStart < 0) return url;
        hostStart += 3;
        int pathStart = url.indexOf('/', hostStart);
        if (pathStart < 0) pathStart = url.length();
        String host = url.substring(hostStart, pathStart);
        String hostAndPath = url.substring(hostStart);
        // Order matters because the first match wins: the "jr.finance.example/proxy/member/"
        // prefix comes before the plain host, so those urls follow FINANCE_VIP_SERVER rather than
        // FINANCE_ACTIVITY_SERVER.
        for (String[] entry : SERVER_HOSTS) {
            // Entries containing a slash match as a prefix of host plus path; the rest need an
            // exact, case-sensitive host match.
            boolean covers = entry[0].contains("/") ? hostAndPath.startsWith(entry[0]) : host.equals(entry[0]);
            if (covers) {
                String server = getStringOrNull(entry[1]);
                // A missing or blank setting returns the url as it is, without trying later
                // entries.
                if (server == null || server.trim().isEmpty()) return url;
                server = server.trim();
                if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
                return server + url.substring(pathStart);
            }
        }
        return url;
    }

    /** Whether the host is one of the app's servers: a host above, or the host a server setting names. */
    public static boolean isServerHost(String host) {
        for (String[] entry : SERVER_HOSTS) {
            String server = getStringOrNull(entry[1]);
            // Both checks ignore case. One compares against the entry's host before any slash, the
            // other against the host of the trimmed setting, which Uri.getHost gives without its
            // port.
            if (host.equalsIgnoreCase(entry[0].split("/")[0])
                    || server != null && host.equalsIgnoreCase(Uri.parse(server.trim()).getHost())) {
                return true;
            }
        }
        return false;
    }
}
