package com.obveren.core.utils;

import android.view.View;

/**
 * Click helpers: blocking repeated taps on a view and binding one listener to several views.
 */
public class ClickUtils {

    /**
     * Disables the view for the given time, so a second tap within it does nothing.
     */
    public static void preventRepeatClick(final View v, long ms) {
        if (v == null) {
            return;
        }
        // The view stays disabled for the full ms even if the tap's work finishes sooner.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-enables unconditionally, so it also undoes a disable the caller made in the
                // meantime.
                v.setEnabled(true);
            }
        }, ms);
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            // Null entries are skipped, so optional views can be passed as they are.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
