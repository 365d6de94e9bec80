/*
 * Keeps one static map of header values for the SDK. initHeaders fills app, channel, device id,
 * auth token, carrier name, location and network type; getHeaders then refreshes the X-User-Id
 * entry from DcpManager on every call and returns a read-only view of that same map.
 */
package com.torlenex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torlenex.sdk.util.DeviceIdentifier2;
import com.obveren.core.utils.NetworkUtils;
import com.torlenex.sdk.util.UrlUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    /**
     * Shared by all callers; both initHeaders and getHeaders write into it, and views already
     * returned by getHeaders show later writes.
     */
    private static HashMap<String, String> headers = new HashMap<>();

    public static void initHeaders(Application application, String appId, String channelId, String token) {
        headers.put("App-Id", appId);
        headers.put("Channel-Id", channelId);
        headers.put("X-Device-Id", DeviceIdentifier2.getDeviceId());
        // Placeholder kept when no location permission is granted or there is no last-known
        // network location.
        headers.put("Location", "0.00000,0.00000");
        headers.put("X-Auth", token);
        try {
            TelephonyManager telephonyManager = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);
            // A failure here, such as a missing telephony service, only leaves Mobile-Operator
            // unset; the other headers are still filled.
            headers.put("Mobile-Operator", UrlUtil.urlEncode(telephonyManager.getNetworkOperatorName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean fineLocationEnabled = ActivityCompat.checkSelfPermission(application,
                "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationEnabled = ActivityCompat.checkSelfPermission(application,
                "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (fineLocationEnabled || coarseLocationEnabled) {
            LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Longitude comes first: a fix at latitude 31.2, longitude 121.5 gives
                // "121.5,31.2".
                headers.put("Location", location.getLongitude() + "," + location.getLatitude());
            }
        }
        headers.put("Network", NetworkUtils.getNetworkTypeName(application));
    }

    public static Map<String, String> getHeaders() {
        String currentUserId = DcpManager.getInstance().getUserId();
        // A null or empty user id is stored as an empty string, so the key is present after every
        // call.
        if (TextUtils.isEmpty(currentUserId))
            headers.put("X-User-Id", "");
        else
        headers.put("X-User-Id", currentUserId);
        return Collections.unmodifiableMap(headers);
    }

    /**
     * Reduces connectivity to three codes: -1 for a null context, a missing ConnectivityManager or
     * no available network; ConnectivityManager.TYPE_WIFI for Wi-Fi; and 0 for any other available
     * network type. An exception from getActiveNetworkInfo is printed and treated as no network.
     */
    static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        } else {
            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return -1;
            } else {
                NetworkInfo networkInfo = null;

                try {
                    networkInfo = connMgr.getActiveNetworkInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return networkInfo != null && networkInfo.isAvailable()?(networkInfo.getType() == ConnectivityManager.TYPE_WIFI?ConnectivityManager.TYPE_WIFI:0):-1;
            }
        }
    }
}
