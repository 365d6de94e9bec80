/*
 * Watches the app's activity lifecycle to fetch upgrade offers through a pluggable checker and
 * opens an upgrade dialog activity when a newer version is on offer. init runs only in the main
 * process: it stores the application and checker, registers the callbacks and requests once. Later
 * requests come on resume once the interval has passed, on stop of a RecheckOnStop activity, or
 * through checkUpgrade. Results land in UpgradeStore, which also keeps the shown-this-session flag
 * and the ignored version. onActivityResumed filters on these flags and on SkipUpgrade before
 * showDialogIfNeeded applies the per-type rule, and all state is static, shared by the callbacks
 * and the public methods.
 */
package com.torlenex.upgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.StyleRes;

public class UpgradeManager {

    /**
     * Set by init and again on each activity creation; getVersionName reads the installed version
     * through it.
     */
    static Application application;

    static UpgradeChecker checker;

    /**
     * Minimum gap between automatic checks on resume, in seconds; the default of 600 gives 600000
     * ms.
     */
    static int checkIntervalSeconds = 10 *
            60;
    /**
     * Epoch millis of the last successful check; it starts at 0, so a resume requests again unless
     * a check has already succeeded.
     */
    static long lastCheckTime;

    static int themeRes;

    /**
     * Latest created or resumed activity; onActivityStopped compares against it and
     * forceShowUpgrade shows the dialog on it.
     */
    static Activity currentActivity;

    static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            application = activity.getApplication();
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            //Activity切换时，重新检查版本信息，并决定是否需要显示提示框
            currentActivity = activity;
            //检查升级信息
            boolean interval = System.currentTimeMillis() - lastCheckTime >
                    checkIntervalSeconds * 1000;
            // A failed check does not move lastCheckTime, so each later resume retries until one
            // succeeds.
            if (interval) {
                requestUpgradeInfo();
            }

            // Reads the stored offer straight after requesting; if the checker answers
            // asynchronously, this is still the previous result.
            UpgradeInfo upgradeInfo = UpgradeStore.getUpgradeInfo();
            if (upgradeInfo != null) {
                String newVersion = upgradeInfo.versionName;
                int compare = VersionComparator.compare(getVersionName(), newVersion);
                if (compare >= 0) {  //当前版本不低于最新版本
                    return;
                }
                if (UpgradeStore.isShownThisSession()) {
                    return;
                }
                if (UpgradeStore.isVersionIgnored(newVersion)) {
                    return;
                }
                if (activity.getClass().isAnnotationPresent(SkipUpgrade.class)) {
                    return;
                }
                // Skips the dialog activity itself, so its own resume does not start another
                // dialog on top of it.
                if (activity instanceof UpgradeDialogActivity) {
                    return;
                }
                showDialogIfNeeded(activity, upgradeInfo);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            //回到桌面或者有其他的Activity覆盖了时，重新进行一次更新检查
            if (activity.getClass().isAnnotationPresent(RecheckOnStop.class)) {
                // This still matches only if no other activity of the app was created or resumed
                // after the stopped one, as when going to the home screen; moving to another app
                // activity changes currentActivity first and skips the recheck.
                if (currentActivity == activity) {
                    requestUpgradeInfo();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Decides per type whether to open the dialog activity, and an unknown type leaves show false.
     * The session and ignore checks repeat those in onActivityResumed because forceShowUpgrade
     * enters here directly.
     */
    private static void showDialogIfNeeded(Activity activity, UpgradeInfo upgradeInfo) {
        String newVersion = upgradeInfo.versionName;
        boolean show = false;
        switch (upgradeInfo.type) {
            case UpgradeInfo.SHOW_ALWAYS:
                show = true;
                break;
            case UpgradeInfo.SHOW_ON_WIFI:
                if (NetworkGuard.isOnWifi()) {
                    show = true;
                } else {
                    //标记一下，如果在移动网络上一直没有请求升级信息，等到切到WiFi大势后，再次请求一下
                    NetworkGuard.markPendingWifiCheck();
                }
                break;
            case UpgradeInfo.SHOW_UNLESS_IGNORED:
                boolean versionIgnored = UpgradeStore.isVersionIgnored(newVersion);
                show = !versionIgnored;
                break;
            case UpgradeInfo.SHOW_ON_WIFI_UNLESS_IGNORED:
                if (NetworkGuard.isOnWifi()) {
                    versionIgnored = UpgradeStore.isVersionIgnored(newVersion);
                    show = !versionIgnored;
                } else {
                    NetworkGuard.markPendingWifiCheck();
                }
                break;
            case UpgradeInfo.SHOW_ONCE_PER_SESSION:
                boolean shownThisSession = UpgradeStore.isShownThisSession();
                show = !shownThisSession;
                break;
        }
        if (show) {
            Intent intent = new Intent(activity, UpgradeDialogActivity.class);
            activity.startActivity(intent);

            //禁用启动activity时的切换动画
            activity.overridePendingTransition(0, 0);
        }
    }


    /**
     * Finds this pid among the running processes and returns true only if its name equals the
     * package name, the name of the app's default process. An exception on one entry is printed
     * and the loop goes on, and no match returns false.
     */
    private static boolean isMainProcess(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService(Context
                .ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    processName = process.processName;
                    return application.getPackageName().equals(processName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 只需要调用这一次，就可以默认实现Activity跳转时的升级检测
     *
     * @param upgradeChecker 执行检查升级操作
     */
    public static void init(Application application, UpgradeChecker upgradeChecker) {
        // Outside the main process nothing is set or registered, so checker and application stay
        // null there.
        if (isMainProcess(application)) {
            UpgradeManager.application = application;
            UpgradeManager.checker = upgradeChecker;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            requestUpgradeInfo(); //检测一次版本
        }
    }

    /**
     * 设置提示框主题样式
     */
    public static void setThemeRes(@StyleRes int themRes) {
        themeRes = themRes;
    }

    static void requestUpgradeInfo() {
        checker.get((isSuccess, upgradeInfo) -> handleCheckResult(isSuccess, upgradeInfo));
    }

    /**
     * On success this stamps lastCheckTime, and a changed offer is stored with the session flag
     * cleared so the new offer may show again this session. An equal offer leaves the flag, so a
     * dialog already shown is not repeated.
     */
    private static void handleCheckResult(boolean isSuccess, UpgradeInfo upgradeInfo) {
        if (isSuccess) {
            lastCheckTime = System.currentTimeMillis();
            boolean isEquals = upgradeInfo.equals(UpgradeStore.getUpgradeInfo());
            if (!isEquals) {  //UpgradeInfo与上次保存的不一样，UpgradeInfo可能更新了，判断是否需要再显示一次弹框
                UpgradeStore.saveUpgradeInfo(upgradeInfo);
                UpgradeStore.setShownThisSession(false);
            }
        }
    }


    /**
     * 设置检查间隔，默认在10分钟
     */
    public static void setCheckInterval(int intervalSeconds) {
        // Value is in seconds; 0 lets almost every resume request a check.
        checkIntervalSeconds = intervalSeconds;
    }

    /**
     * 手动触发检查升级
     *
     * @param callback 检查结果
     */
    public static void checkUpgrade(UpgradeCallback callback) {
        // Manual check that relies on init having set checker first.
        checker.get((isSuccess, upgradeInfo) -> onCheckResult(callback,
                isSuccess, upgradeInfo));
    }

    /**
     * Unlike handleCheckResult, this stores the offer even when unchanged and leaves the session
     * flag alone. The callback always gets the stored offer, so on failure it receives whatever
     * was saved before.
     */
    private static void onCheckResult(UpgradeCallback callback, boolean isSuccess,
            UpgradeInfo upgradeInfo) {
        if (isSuccess) {
            lastCheckTime = System.currentTimeMillis();
            UpgradeStore.saveUpgradeInfo(upgradeInfo);
        }
        callback.onResult(isSuccess, UpgradeStore.getUpgradeInfo());
    }

    static String getVersionName() {
        // Returned when the package lookup fails.
        String version = "0";
        try {
            PackageInfo pi = application.getPackageManager().getPackageInfo(application
                    .getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 立即弹框提示检查升级信息
     */
    public static void forceShowUpgrade() {
        // Clearing both flags lets the ONCE_PER_SESSION and UNLESS_IGNORED rules pass, while the
        // version comparison and SkipUpgrade check of onActivityResumed are not applied here.
        UpgradeStore.setShownThisSession(false);
        UpgradeStore.setIgnoredVersion(null);
        // Still goes through the type rules, so SHOW_ON_WIFI types are skipped off WiFi; does
        // nothing without a stored offer and a current activity.
        UpgradeInfo upgradeInfo = UpgradeStore.getUpgradeInfo();
        if (upgradeInfo == null || currentActivity == null) {
            return;
        }
        showDialogIfNeeded(currentActivity, upgradeInfo);
    }
}
