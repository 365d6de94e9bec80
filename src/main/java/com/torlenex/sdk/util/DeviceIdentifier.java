package com.torlenex.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Stores the UUID statically once it is computed, so every instance returns the same value after
 * the first one is built.
 */
public class DeviceIdentifier {
    private final static String PREF_FILE_NAME = "device_id.xml";
    private final static String PREF_KEY_DEVICE_ID = "device_id";

    private static UUID deviceUuid;

    public DeviceIdentifier(Context context) {
        // Double-checked locking around a field that is not volatile.
        if (deviceUuid == null) {
            synchronized (DeviceIdentifier.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREF_KEY_DEVICE_ID, null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);

                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                android.provider.Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // Any Android ID other than this one is hashed into a name-based UUID;
                            // a null Android ID takes the fallback path.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                boolean hasReadPhoneStatePermission = false;
                                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    hasReadPhoneStatePermission = true;
                                }

                                String deviceId;
                                // Without READ_PHONE_STATE, or when no id comes back, a random
                                // UUID is used. Its persistence to prefs keeps it stable across
                                // launches.
                                if(hasReadPhoneStatePermission)
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                        deviceId = tm.getImei();
                                    else deviceId = tm.getDeviceId();
                                else deviceId = null;

                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // utf8 is a required charset on the platform, so this throw only
                            // guards the checked exception.
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString(PREF_KEY_DEVICE_ID, deviceUuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}
