package com.obveren.base.utils;

import android.os.Build;

public class SystemInfoUtils {

    /**
     * Device and system, e.g. "Google Pixel 7, Android 14".
     */
    public static String getSystemInfo() {
        // The model is used as reported, so some devices show the manufacturer twice.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
