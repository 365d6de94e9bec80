package com.torlenex.android.common.h5;

import android.net.Uri;

/**
 * Reads parameters of the links the web pages send to the app (jsbridge://, law://, ...).
 */
public class UriParamUtils {

    /**
     * The decoded query parameter key of uri, or null when it has none.
     */
    public static String getParam(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
