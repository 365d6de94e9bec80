package com.torlenex.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The Wi-Fi rule of the upgrade prompt: whether the device is on Wi-Fi now, and a one-time
 * re-check of the upgrade offer once it gets onto Wi-Fi after an offer was held back on a mobile
 * network.
 */
public class NetworkGuard {

    /**
     * True from markPendingWifiCheck until the receiver sees Wi-Fi; the receiver is registered
     * exactly while this is true.
     */
    private static boolean pendingWifiCheck;

    private static final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION comes for any network change, so the current state is checked
            // instead of the intent.
            if (pendingWifiCheck && isOnWifi()) {
                // Cleared and unregistered before the request, so one arrival on Wi-Fi brings
                // exactly one upgrade check.
                pendingWifiCheck = false;
                UpgradeManager.application.unregisterReceiver(this);
                UpgradeManager.requestUpgradeInfo();
            }
        }
    };

    public static boolean isOnWifi() {
        ConnectivityManager manager = (ConnectivityManager) UpgradeManager.application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or a network that is not connected, counts as not on Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Asks for one more upgrade check as soon as the connection changes to Wi-Fi; marking again
     * while a check is pending changes nothing.
     */
    public static void markPendingWifiCheck() {
        // Keeps the receiver from being registered twice.
        if (pendingWifiCheck) {
            return;
        }
        pendingWifiCheck = true;
        UpgradeManager.application.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
