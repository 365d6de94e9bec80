package com.obveren.base.utils;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.util.AppHolder;

/**
 * Device fingerprint capability.
 */
public class FingerprintUtils {

    /**
     * True when the device has a fingerprint sensor and at least one fingerprint enrolled.
     */
    public static boolean isSupported() {
        try {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(AppHolder.getApp());
            return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return false;
        }
    }
}
