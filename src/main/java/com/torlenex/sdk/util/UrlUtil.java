/*
 * URL-encodes text as UTF-8; null or empty input and encoding failures all yield an empty string,
 * logged under the tag "i".
 */
package com.torlenex.sdk.util;

import android.util.Log;

import java.net.URLEncoder;

public class UrlUtil {
    private final static String TAG = "i";

    public static String urlEncode(String str) {
        if(str != null && !str.equals("")) {
            try {
                return URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                Log.e(TAG, "toURLEncoded error:" + str, e);
                return "";
            }
        } else {
            Log.d(TAG, "toURLEncoded error:" + str);
            return "";
        }
    }
}
