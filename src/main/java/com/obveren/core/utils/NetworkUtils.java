package com.obveren.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state queries.
 */
public class NetworkUtils {

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none or it
     * is not connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isConnected(Context context) {
        // -1 is not any TYPE_* value (those start at 0), so it can mean offline.
        return getNetworkType(context) != -1;
    }

    /**
     * "WIFI", "MOBILE" and so on (the active network's type name), or "NONE" without a network.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context or a missing service reads as no network instead of throwing.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
