package com.obveren.base.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.torlenex.android.common.util.AppHolder;

public class ActivityUtils {

    /**
     * True while the lock screen is showing.
     */
    public static boolean isKeyguardLocked() {
        KeyguardManager manager = (KeyguardManager) AppHolder.getApp().getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }
}
