/*
 * Holds the Application and tracks the foreground Activity so other code can reach them
 * statically. init must be called with the Application before anything else here is used. It
 * registers a lifecycle callback that records each resumed Activity and sets a resumed flag, which
 * it clears on pause. isMainProcess reads the stored app, so it also depends on init having run.
 */
package com.torlenex.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torlenex.android.common.crash.CrashHandler;

import java.util.List;

public class AppHolder {
    /**
     * Set on every resume and never cleared, so after that activity pauses or is destroyed this
     * still refers to the last resumed one.
     */
    static Activity currentActivity;
    private static Application app;
    /**
     * True from any activity's onActivityResumed until the next onActivityPaused.
     */
    private static boolean resumed;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            resumed = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed = false;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };

    public static Application getApp() {
        return app;
    }

    public static
    @Nullable
    Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isResumed() {
        return resumed;
    }

    /**
     * The app field is assigned only after AppInitializer.init returns, so a getApp call made
     * during that init sees the earlier value.
     */
    public static void init(Application application) {
        AppInitializer.init(application);
        app = application;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess() {
        // Finds this pid among the running processes and treats it as main only when its process
        // name equals the package name. A process named like "pkg:push" gives false, as do a null
        // manager, a null list or an unmatched pid.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) AppHolder.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    try {
                        if (processInfo.pid == pid) {
                            return AppHolder.getApp().getPackageName().equals(processInfo.processName);
                        }
                    } catch (Exception e) {
                        CrashHandler.report(e);
                    }
                }
            }
        }
        return false;
    }
}
