/*
 * Debug tool that, when the phone is shaken, opens a full-screen dialog listing the resumed
 * activity and its support fragment tree. Lifecycle callbacks keep the current activity in a
 * static field. The accelerometer listener reads that field to build and show the dialog, and
 * getCurrentPageTrace walks the fragment managers recursively to build its text. Registration
 * needs the dev switch on, and two static flags block a second registration and a second dialog.
 */
package com.alrenix.lawapp.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppHolder;

import java.util.List;

/**
 * Shows the current activity and its fragment tree in a dialog when the device is shaken.
 */

public class ShakeDebugInfo {
    /**
     * Set before anything is registered, so a later call returns early even if the first
     * registration threw.
     */
    private static boolean shakeRegistered = false;
    /**
     * True from the moment a dialog is created until it is dismissed, so repeated shakes do not
     * stack dialogs.
     */
    private static boolean dialogShowing = false;
    private static Activity currentActivity;

    public static void registerShakeListener(Application app) {
        if(!DevConfig.getBoolean("SHAKE_INFO_SWITCH")) return;
        try {
            if (shakeRegistered) return;
            shakeRegistered = true;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Clears only when the paused activity is the stored one, so a late pause from
                    // an older activity does not wipe a newer resumed one.
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });


            SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Sums the absolute x and y accelerations in m/s². Gravity alone, about 9.8,
                    // stays below the limit, while x = 20 and y = -15 give 35 and trigger the
                    // dialog.
                    if (Math.abs(event.values[0]) + Math.abs(event.values[1]) > 30) {
                        if (currentActivity != null && !dialogShowing) {
                            dialogShowing = true;
                            Dialog dialog = new Dialog(currentActivity);
                            ScrollView layout = new ScrollView(currentActivity);
                            TextView tv = new TextView(currentActivity);
                            tv.setText(getCurrentPageTrace());
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            layout.addView(tv);
                            dialog.setContentView(layout);
                            // -1 is MATCH_PARENT, so the dialog fills the screen width and height.
                            dialog.getWindow().setLayout(-1, -1);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Reset here, so the next shake can open a dialog only once
                                    // this one is closed.
                                    dialogShowing = false;
                                }
                            });
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 70);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }


    public static String getCurrentPageTrace() {
        Activity currentActivity = ShakeDebugInfo.currentActivity;
        if (null == currentActivity) {
            // Falls back to the top activity when the lifecycle callbacks have not set one, for
            // example when this is called directly without the shake listener registered. The
            // result is used for this call only, so later calls look it up again.
            currentActivity = AppHolder.getCurrentActivity();
            if (currentActivity == null) {
                return "";
            }
        }
        // For an activity holding one visible fragment with one child, the result has three lines:
        // the activity name, the fragment at level 1 with the visible marker, and its child at
        // level 2.
        StringBuilder trace = new StringBuilder();
        trace.append(currentActivity.getClass().getSimpleName());

        // Only AppCompatActivity exposes the support FragmentManager, so other activities yield
        // just their class name.
        if (currentActivity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) currentActivity;
            FragmentManager fm = compatActivity.getSupportFragmentManager();
            appendFragmentTree(1, trace, fm);
        }
        return trace.toString();
    }

    /**
     * Depth first: each fragment's line is followed by all its descendants before its next
     * sibling. A null manager, a null or empty list and null entries add nothing.
     */
    private static void appendFragmentTree(int treeLevel, StringBuilder trace, FragmentManager fm) {
        if (null == fm) {
            return;
        }
        List<Fragment> fragments = fm.getFragments();
        if (null == fragments || fragments.size() <= 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (null == fragment) {
                continue;
            }
            // The trailing marker is appended only for fragments whose isVisible is true.
            trace.append('\n').append(buildTreeIndent(treeLevel)).append(fragment.getClass().getSimpleName()).append((fragment.isVisible() ? '\u24e5' : ""));
            appendFragmentTree(treeLevel + 1, trace, fragment.getChildFragmentManager());
        }
    }

    /**
     * Builds an opening character, treeLevel - 1 filler characters and a closing character: level
     * 1 gives two characters and level 3 gives four.
     */
    private static String buildTreeIndent(int treeLevel) {
        StringBuilder indent = new StringBuilder();
        indent.append('\u2523');
        while (treeLevel-- > 1) {
            indent.append('\u2501');
        }
        indent.append('\u252b');
        return indent.toString();
    }
}
