package com.torlenex.android.share;

import android.app.Activity;
import android.net.Uri;

/** Sharing from an activity: the same as {@link ShareUtil#share(android.content.Context, Uri, OnShareEventListener)}. */
public class ShareHelper {

    public static void share(Activity activity, Uri shareUri, ShareListener listener) {
        // Needs an Activity, whereas ShareUtil takes any Context and falls back to the current
        // activity.
        ShareUtil.share(activity, shareUri, listener);
    }
}
