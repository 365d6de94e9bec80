package com.obveren.core.utils.exception;

import com.obveren.core.utils.LogUtils;
import com.torlenex.android.common.crash.CrashHandler;

/**
 * Central logging of caught (non-fatal) throwables: writes them to the log and hands them to the
 * crash reporter, the same path the torlenex modules use through CrashHandler.report.
 */
public class ExceptionLogger {

    public static void log(Throwable t) {
        // The log entry is written first, so it exists even if reporting throws.
        LogUtils.error(t);
        CrashHandler.report(t);
    }
}
