/*
 * Collects page and app lifecycle analytics for an Android app through one shared instance that
 * init wires into the Application's activity callbacks and, for support FragmentActivity hosts,
 * into fragment callbacks. Each create, show, hide and destroy goes to EventTracker tagged with
 * the current page session id and app session id. Resume and pause timestamps decide when a return
 * to the foreground counts as a new page session. Each pause posts delayed checks on the main
 * looper that, if no activity has resumed by then, report a background event and start
 * DcpUploader, and later roll the app session id and push it into WebView cookies. init must run
 * before anything that reads prefs or context.
 */
package com.torlenex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.sdk.util.DeviceIdentifier2;
import com.torlenex.sdk.util.Logger;
import com.torlenex.sdk.util.Md5Hasher;
import com.torlenex.sdk.util.sql.DbHelper;

import java.util.HashMap;
import java.util.Map;

public class DcpManager {

    public static final String BASE_URL = "https://collect.analytics.example";

    public static final String DEVICE_ID_KEY = "dcp_device_id";
    public static final String USER_ID_KEY = "dcp_user_id";
    public static final String APP_SESSION_ID_KEY = "dcp_appSessionId";
    public static final String DEVICE_TYPE_KEY = "dcp_device_type";
    /**
     * Used twice: as the pause-to-resume gap that starts a new page session, and as the delay
     * before a pause is treated as going to background.
     */
    public static final int SESSION_TIMEOUT_MS = 10000;
    /**
     * Ten minutes with no resumed activity after a pause, after which a new app session id is
     * generated and the cookies are rewritten.
     */
    public static final long BACKGROUND_TIMEOUT_MS = 600000;

    private static DcpManager instance;
    /**
     * Bound to the main looper, so the delayed checks run on the same thread as the lifecycle
     * callbacks that write foregroundActivity.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while no activity is resumed; the delayed runnables read it to decide whether the app
     * is still in the background.
     */
    private Activity foregroundActivity;
    private String pageSessionId = generatePageSessionId();
    private String appSessionId = generateAppSessionId();
    private Context context;
    /**
     * Zero until the first pause, so the first resume always counts as expired and fires a
     * foreground event.
     */
    private long pauseTime;
    private long resumeTime;
    private SharedPreferences prefs;
    private String userId;
    private String appChannel;
    private boolean debugEnabled;
    private String channelCode;

    /**
     * Creates the instance lazily on first call; every later call returns that same object.
     */
    public static DcpManager getInstance() {
        if (instance == null) {
            synchronized (DcpManager.class) {
                if (instance == null) {
                    instance = new DcpManager();
                }
            }
        }
        return instance;
    }

    // 监听Activity发生的行为，搜集对应的生命周期事件
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A new page session id is generated before the create event, so the created activity
            // and its fragments are tagged with it.
            generatePageSessionId();
            registerFragmentCallbacks(activity);
            EventTracker.trackPageCreate(activity.getClass(), pageSessionId, appSessionId);
            ClickHook.hookPerformClick(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumeTime = System.currentTimeMillis();
            // Must run after resumeTime is set but reads the pauseTime left by the previous pause.
            restartSessionIfExpired(activity);
            foregroundActivity = activity;
            EventTracker.trackPageShow(activity.getClass(), pageSessionId, appSessionId);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the recorded activity clears the slot, so a late pause from another activity
            // does not mark the app as backgrounded.
            if (foregroundActivity == activity) {
                foregroundActivity = null;
            }
            pauseTime = System.currentTimeMillis();
            // The last argument is visible time, e.g. resumed at 5000 ms and paused at 8000 ms
            // gives 3000.
            EventTracker.trackPageHide(activity.getClass(), pageSessionId, appSessionId, pauseTime, pauseTime - resumeTime);
            scheduleUploads(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            EventTracker.trackPageDestroy(activity.getClass(), pageSessionId, appSessionId, System.currentTimeMillis());

        }

    };

    /**
     * Only support-library FragmentActivity hosts are covered; the false argument registers for
     * this manager's fragments, not nested child fragments.
     */
    private void registerFragmentCallbacks(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                    super.onFragmentCreated(fm, f, savedInstanceState);
                    EventTracker.trackPageCreate(f.getClass(), pageSessionId, appSessionId);
                }

                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    super.onFragmentResumed(fm, f);
                    EventTracker.trackPageShow(f.getClass(), pageSessionId, appSessionId);
                }

                @Override
                public void onFragmentPaused(FragmentManager fm, Fragment f) {
                    super.onFragmentPaused(fm, f);
                    long nowMs = System.currentTimeMillis();
                    // Duration is measured from the hosting activity's last resume, not from this
                    // fragment's resume.
                    EventTracker.trackPageHide(f.getClass(), pageSessionId, appSessionId, nowMs, nowMs - resumeTime);
                }

                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    EventTracker.trackPageDestroy(f.getClass(), pageSessionId, appSessionId, System.currentTimeMillis());
                }
            }, false);
        }
    }

    @NonNull
    private String generatePageSessionId() {
        // The id is the current time, a bar, then the MD5 of that time as text; the method also
        // stores it in the field, which the field initializers rely on.
        pageSessionId = System.currentTimeMillis() + "|" + Md5Hasher.md5(String.valueOf(System.currentTimeMillis()));
        return pageSessionId;
    }

    @NonNull
    private String generateAppSessionId() {
        appSessionId = System.currentTimeMillis() + "|" + Md5Hasher.md5(String.valueOf(System.currentTimeMillis()));
        return appSessionId;
    }

    /**
     * Order matters: prefs and context must be set before anything reads them, and the database
     * table must exist before the start event is tracked.
     */
    public void init(Application application) {
        prefs = application.getSharedPreferences("DcpCache", Context.MODE_PRIVATE);
        context = application;
        Logger.configure(true, "DCP_SDK");
        DeviceIdentifier2.initDeviceId(application);
        DbHelper.open(application);
        DbHelper.createTable(PageEvent.class);
        EventTracker.trackAppStart(appSessionId, pageSessionId);
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }


    /**
     * The context argument is not used; the string is reported through the exception channel with
     * the app session id.
     */
    public void reportEvent(final String event, Context context) {
        EventTracker.trackException(appSessionId, event);
    }

    /**
     * The context argument is not used; the map goes to EventTracker with the type and app session
     * id.
     */
    public void reportEventWithParams(final String type, final HashMap<String, ?> map, Context context) {
        EventTracker.trackCustomEvent(type, appSessionId, map);
    }

    /**
     * The setters return this so configuration calls can be chained.
     */
    public DcpManager setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public DcpManager setDebugEnabled(boolean debug) {
        this.debugEnabled = debug;
        return this;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public String getUserId() {
        return userId;
    }

    public DcpManager setAppChannel(String channel) {
        this.appChannel = channel;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public DcpManager setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public String getChannelCode() {
        return channelCode;
    }

    private void restartSessionIfExpired(Activity activity) {
        long nowMs = System.currentTimeMillis();
        // Example: paused at 1000 ms and resumed at 12000 ms gives 12000 > 11000, so a new page
        // session id is made and a foreground event sent; only the page id changes here.
        if (nowMs > pauseTime + SESSION_TIMEOUT_MS) {
            Logger.logError("App进入前台");
            generatePageSessionId();
            EventTracker.trackAppForeground(activity.getClass(), appSessionId, pageSessionId);
        }
    }

    private void scheduleUploads(Activity activity) {
        // Captured at pause time so the background event carries the moment the app left, not the
        // moment the check ran.
        final long now = System.currentTimeMillis();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnables are never removed; a resume before they fire sets
                // foregroundActivity, so they do nothing.
                if (foregroundActivity == null) {
                    EventTracker.trackAppBackground(now, appSessionId, pageSessionId);
                    DcpUploader.startUpload();
                }
            }
        }, SESSION_TIMEOUT_MS);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (foregroundActivity == null) {
                    generateAppSessionId();
                    syncCookies(context);
                }
            }
        }, BACKGROUND_TIMEOUT_MS);
    }

    public Map<String, String> getCommonParams() {
        return RequestHeaders.getHeaders();
    }

    Activity getForegroundActivity() {
        return foregroundActivity;
    }

    String getPageSessionId() {
        return pageSessionId;
    }

    String getAppSessionId() {
        return appSessionId;
    }

    Context getContext() {
        return context;
    }

    boolean isFirstRun() {
        // Keyed by the value DeviceIdentifier2.getImei returns and defaults to false; needs init
        // to have set prefs and context.
        return prefs.getBoolean(DeviceIdentifier2.getImei(context), false);
    }

    void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean(DeviceIdentifier2.getImei(context), firstRun).apply();
    }

    public void syncCookies(Context context) {
        String url = DevConfig.serverUrl(BASE_URL);
        String deviceId = DEVICE_ID_KEY + "=" + DeviceIdentifier2.getDeviceId();
        // Concatenation turns a null userId into the text null in the cookie value.
        String userId = USER_ID_KEY + "=" + this.userId;
        String sessionId = APP_SESSION_ID_KEY + "=" + this.appSessionId;
        String deviceType = DEVICE_TYPE_KEY + "=android";
        // CookieSyncManager.getInstance throws unless createInstance has been called first, so
        // this call has to stay before the sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, deviceId);
        cookieManager.setCookie(url, userId);
        cookieManager.setCookie(url, sessionId);
        cookieManager.setCookie(url, deviceType);
        CookieSyncManager.getInstance().sync();
    }

}
