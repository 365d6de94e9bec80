/*
 * Builds a raw HashMap of screen size in pixels, the fixed "phone" and "Android" labels, the OS
 * release, the DeviceIdentifier2 id, and the Build brand, model and manufacturer, under the same
 * keys EventJsonEncoder writes in its device block.
 */
package com.torlenex.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class DeviceInfo {

    public static HashMap getDeviceInfo(Context context) {
        HashMap deviceInfo = new HashMap(16);

        // context must be non-null; unlike EventTracker's fillDeviceInfo, there is no null check
        // here.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        deviceInfo.put("ScreenWide", displayMetrics.widthPixels);
        deviceInfo.put("ScreenHigh", displayMetrics.heightPixels);
        deviceInfo.put("DeviceType", "phone");
        deviceInfo.put("OperatingSystem", "Android");
        deviceInfo.put("SystemVersion", android.os.Build.VERSION.RELEASE);
        deviceInfo.put("X-Device-Id", DeviceIdentifier2.getDeviceId());
        deviceInfo.put("DeviceBrand", android.os.Build.BRAND);
        deviceInfo.put("DeviceItemNo", android.os.Build.MODEL);
        deviceInfo.put("DeviceManufacturer", android.os.Build.MANUFACTURER);
        return deviceInfo;
    }
}
