/*
 * Turns app, page, click, custom and error events into PageEvent records. Each track method sets
 * the event type, session ids and a timestamp, adds device fields through fillDeviceInfo, hands
 * the record to DbHelper.insert and then passes it to logEvent. The page methods return without
 * recording anything for activity classes annotated with IgnoreTrack, while the app-level methods
 * record regardless. Background, hide, destroy and close take their time from the caller; the
 * others read the current clock. Page title and URI come from ClassUtil, so a PageName annotation
 * overrides the simple class name.
 */
package com.torlenex.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.torlenex.sdk.annotation.IgnoreTrack;
import com.torlenex.sdk.util.ClassUtil;
import com.torlenex.sdk.util.DeviceIdentifier2;
import com.torlenex.sdk.util.sql.DbHelper;

import java.util.HashMap;

public class EventTracker {

    static void trackAppForeground(Class activityClass, String appSessionID, String pageSessionID) {
        PageEvent event = new PageEvent();
        event.eventType = "onAppForeground";
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        event.createTime = System.currentTimeMillis();
        event.pageTitle = ClassUtil.getPageName(activityClass);
        event.pageUri = ClassUtil.getPageUrl(activityClass);
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * Runs after insertion, so the debug flag changes only logging, not recording; output goes to
     * Log.e under the tag "Dcp" through PageEvent.toString.
     */
    private static void logEvent(PageEvent event) {
        if (DcpManager.getInstance().getDebugEnabled())
            Log.e("Dcp", event.toString());
    }

    /**
     * Carries no page title or URI, only the two session ids and the caller-supplied time.
     */
    static void trackAppBackground(long eventTime, String appSessionID, String pageSessionID) {
        PageEvent event = new PageEvent();
        event.eventType = "onAppBackground";
        event.createTime = eventTime;
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * Returns before the event is built, so an IgnoreTrack activity leaves no create record at
     * all.
     */
    static void trackPageCreate(Class activityClass, String pageSessionID, String appSessionID) {
        if (activityClass.isAnnotationPresent(IgnoreTrack.class))
            return;

        PageEvent event = new PageEvent();
        event.eventType = "onPageCreate";
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        event.createTime = System.currentTimeMillis();
        event.pageTitle = ClassUtil.getPageName(activityClass);
        event.pageUri = ClassUtil.getPageUrl(activityClass);
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    static void trackPageShow(Class activityClass, String pageSessionID, String appSessionID) {
        if (activityClass.isAnnotationPresent(IgnoreTrack.class))
            return;

        PageEvent event = new PageEvent();
        event.eventType = "onPageShow";
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        event.createTime = System.currentTimeMillis();
        event.pageTitle = ClassUtil.getPageName(activityClass);
        event.pageUri = ClassUtil.getPageUrl(activityClass);
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    static void trackPageDestroy(Class activityClass, String pageSessionID, String appSessionID, long eventTime) {
        if (activityClass.isAnnotationPresent(IgnoreTrack.class))
            return;

        PageEvent event = new PageEvent();
        event.eventType = "onPageDestroy";
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        event.createTime = eventTime;
        event.pageTitle = ClassUtil.getPageName(activityClass);
        event.pageUri = ClassUtil.getPageUrl(activityClass);
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * The only method that sets pageStayTime; the value is stored as passed, with no check on its
     * sign or range.
     */
    static void trackPageHide(Class activityClass, String pageSessionID, String appSessionID, long eventTime, long pageStayTime) {
        if (activityClass.isAnnotationPresent(IgnoreTrack.class))
            return;

        PageEvent event = new PageEvent();
        event.eventType = "onPageHide";
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        event.createTime = eventTime;
        event.pageTitle = ClassUtil.getPageName(activityClass);
        event.pageUri = ClassUtil.getPageUrl(activityClass);
        event.pageStayTime = pageStayTime;
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    static void trackAppStart(String appSessionID, String pageSessionID) {
        PageEvent event = new PageEvent();
        event.eventType = "onAppStart";
        event.pageSessionId = pageSessionID;
        event.appSessionId = appSessionID;
        event.createTime = System.currentTimeMillis();
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * Closes only the app session: no page session id, title or URI is set.
     */
    static void trackAppClose(String appSessionID, long pageEventTime) {
        PageEvent event = new PageEvent();
        event.eventType = "onAppClose";
        event.appSessionId = appSessionID;
        event.createTime = pageEventTime;
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * eventName becomes the event type as is, and the extraInfo map is assigned rather than
     * copied.
     */
    static void trackCustomEvent(String eventName, String appSessionID, HashMap<String, ?> extraInfo) {
        PageEvent event = new PageEvent();
        event.eventType = eventName;
        event.appSessionId = appSessionID;
        event.extraInfo = extraInfo;
        event.createTime = System.currentTimeMillis();
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * Records a tap on v with a text path that identifies the element by its view classes, text
     * and description; page title and URI come from the class of the view's Context.
     */
    static void trackClick(String appSessionID, String pageSessionID, View v) {
        PageEvent event = new PageEvent();
        event.eventType = "onClick";
        event.appSessionId = appSessionID;
        event.pageSessionId = pageSessionID;
        event.createTime = System.currentTimeMillis();
        event.pageUri = ClassUtil.getPageUrl(v.getContext().getClass());
        event.pageTitle = ClassUtil.getPageName(v.getContext().getClass());

        // Example: a Button labelled OK inside a LinearLayout inside a FrameLayout whose parent is
        // not a View gives "withType:-Button-LinearLayout-FrameLayout", then a newline and
        // "withText:OK".
        StringBuilder builder = new StringBuilder();
        builder.append("withType:");
        View currentView = v;
        while (currentView != null) {
            builder.append('-');
            builder.append(currentView.getClass().getSimpleName());
            final ViewParent parent = currentView.getParent();
            // The climb stops at the first parent that is not a View, so the path ends at the top
            // of the view tree; instanceof already rules out null.
            if (parent != null && parent instanceof View) {
                currentView = (View) parent;
            } else {
                currentView = null;
            }
        }

        // Subclasses of TextView such as Button also match, so their label joins the path; empty
        // text adds no line.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            if (textView.getText().length() > 0) {
                builder.append("\nwithText:");
                builder.append(textView.getText());
            }
        }

        if (null != v.getContentDescription() && v.getContentDescription().length() > 0) {
            builder.append("\nwithDescription:");
            builder.append(v.getContentDescription());
        }

        event.elementId = builder.toString();
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * The error text is the only extra info, stored under the key "error"; no page session or page
     * fields are set.
     */
    static void trackException(String appSessionID, String errorContent) {
        PageEvent event = new PageEvent();
        event.eventType = "onException";
        event.appSessionId = appSessionID;
        event.extraInfo = new HashMap<>();
        event.extraInfo.put("error", errorContent);
        DbHelper.insert(fillDeviceInfo(event));

        logEvent(event);
    }

    /**
     * Copies an externally built EventModel into a PageEvent, mapping X-Current-Url to pageUri and
     * X-Source-Url to sourceUri. getExtraInfo must return non-null or the first step throws.
     * Unlike the track methods, device fields are not filled, so they keep PageEvent's defaults.
     */
    public static void reportEventModel(EventModel eventModel) {
        PageEvent event = new PageEvent();
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put("extraInfo", eventModel.getExtraInfo().getInfo());
        event.extraInfo = hashMap;
        event.createTime = eventModel.getCurrentTime();
        event.pageSessionId = eventModel.getPageSessionId();
        event.appSessionId = eventModel.getAppSessionId();
        event.pageTitle = eventModel.getPageTitle();
        event.eventType = eventModel.getEvent();
        event.pageUri = eventModel.getCurrentUrl();
        event.sourceUri = eventModel.getSourceUrl();
        DbHelper.insert(event);

        logEvent(event);
    }

    /**
     * Mutates and returns the same event so the call can nest inside DbHelper.insert. Without a
     * Context from DcpManager the screen width and height are left as they were; the other device
     * fields come from android.os.Build and DeviceIdentifier2.
     */
    private static PageEvent fillDeviceInfo(PageEvent event) {
        Context context = DcpManager.getInstance().getContext();
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            event.screenWide = displayMetrics.widthPixels;
            event.screenHigh = displayMetrics.heightPixels;
        }
        event.deviceType = "phone";
        event.operatingSystem = "Android";
        // RELEASE holds the user-visible OS version string.
        event.systemVersion = android.os.Build.VERSION.RELEASE;
        event.xDeviceId = DeviceIdentifier2.getDeviceId();
        event.deviceBrand = android.os.Build.BRAND;
        event.deviceItemNo = android.os.Build.MODEL;
        event.deviceManufacturer = android.os.Build.MANUFACTURER;
        return event;
    }
}
