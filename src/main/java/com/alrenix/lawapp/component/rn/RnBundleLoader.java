package com.alrenix.lawapp.component.rn;

import android.os.Handler;
import android.os.Looper;

import com.obveren.core.utils.exception.ExceptionLogger;

/**
 * Hands work of the React Native bridge handlers (called on the JS thread) to the main thread, at
 * once or after a delay, e.g. to let a picker page close before a JS callback runs.
 */
public class RnBundleLoader {

    /**
     * Bound to the main looper, so posted work runs on the main thread whichever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Same as runOnUiThreadDelayed: this always posts, even from the main thread.
     */
    public static void postDelayed(Runnable r, int delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable r, int delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * Runs at once when already on the main thread, else posts.
     */
    public static void runOnUiThread(Runnable r) {
        // On the main thread the work runs right away, ahead of anything already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * As runOnUiThread, with anything the work throws logged rather than raised.
     */
    public static void runSafelyOnUiThread(Runnable r) {
        runOnUiThread(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                // Throwable, so Errors are logged as well.
                ExceptionLogger.log(t);
            }
        });
    }
}
