package com.torlenex.android.common.h5;

import com.tencent.smtt.sdk.CookieManager;

/**
 * Cookies of the web pages (the X5 WebView's cookie store).
 */
public class CookieHelper {

    public static void clearCookies() {
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookie();
        // flush writes the change to storage now, so it is not lost if the process dies soon
        // after.
        manager.flush();
    }

    /**
     * Sets key=value for every host of domain (e.g. ".webapp.example"), path "/".
     */
    public static void setCookie(String domain, String key, String value) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // A null value gives an empty cookie "key=" rather than the text "null".
        manager.setCookie(domain, key + "=" + (value == null ? "" : value) + "; domain=" + domain + "; path=/");
        manager.flush();
    }

    /** Hands the extra cookies of CookieConfig to the page at url (its host, path "/"). */
    public static void setExtraCookies(String url) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (CookieConfig.KeyValue cookie : CookieConfig.getReadonlyCookies()) {
            // Without a domain attribute the cookie belongs to the url's own host only, not its
            // subdomains.
            manager.setCookie(url, cookie.key + "=" + cookie.value + "; path=/");
        }
        manager.flush();
    }
}
