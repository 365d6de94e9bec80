/*
 * Keeps cookies per host in a static map and carries the login token as a cookie. Responses from
 * URLs beginning with baseUrl update the token in UserConfig. Requests to server hosts get a token
 * cookie matching the current token, and every request carries the version cookie.
 */
package com.obveren.base.utils.http;

import com.obveren.base.common.config.AppConfig;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.common.preferences.DevConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 以Cookie形式传递token
 */

public class TokenCookieJar implements CookieJar {
    private static String baseUrl = "https://passport.app.example";
    public static final String TOKEN_COOKIE_NAME = "token";

    /**
     * Built once when the class loads, so its value is whatever was cached at that moment.
     */
    public static final Cookie VERSION_COOKIE = (new Cookie.Builder())
            .domain("app.example")
            .name("version")
            .value(AppConfig.getCachedValue())
            .build();

    static Map<String, List<Cookie>> cookiesByHost = new HashMap<>();
    private HashMap<String, Cookie> tokenCookies = new HashMap<>();

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public TokenCookieJar() {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        // Replaces the host's whole list with this response's cookies, dropping those from earlier
        // responses to the same host.
        cookiesByHost.put(url.host(), cookies);

        /*
         * 只从 baseUrl 的响应中读取 token
         */

        if (url.toString().startsWith(baseUrl)) {
            for (Cookie cookie : cookies) {

                // Matched ignoring case here; only the first matching cookie is used.
                if (TOKEN_COOKIE_NAME.equalsIgnoreCase(cookie.name())) {
                    UserConfig.setToken(cookie.value());
                    break;
                }
            }
        }
    }


    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookiesFromHostName = cookiesByHost.get(url.host());
        List<Cookie> validCookies = new ArrayList<>(1);
        if (null != cookiesFromHostName) {
            validCookies.addAll(cookiesFromHostName);
        }

        if (UserConfig.getToken() != null && DevConfig.isServerHost(url.host())) {
            Cookie tokenCookie = null;
            for (Cookie cookie : validCookies) {
                // This match is case-sensitive; when none is found, remove(null) below changes
                // nothing and the token cookie is simply added.
                if (TOKEN_COOKIE_NAME.equals(cookie.name())) {
                    tokenCookie = cookie;
                    break;
                }
            }
            if (tokenCookie == null || !tokenCookie.value().equals(UserConfig.getToken())) {
                //如果Cookie中的token 和存在的token不一样或者不存在,转为自己的token覆盖Cookie的
                validCookies.remove(tokenCookie);
                validCookies.add(tokenCookieFor(url));
            }
        }

        //append version cookie
        if (!validCookies.contains(VERSION_COOKIE)) {
            validCookies.add(VERSION_COOKIE);
        }

        return validCookies;
    }

    private Cookie tokenCookieFor(HttpUrl url) {
        // Keyed by host plus token text, e.g. host "a.example" and token "xyz" give
        // "a.examplexyz", so a new token builds a new cookie while older entries stay in the map.
        String key = url.host() + UserConfig.getToken();
        Cookie cookie = tokenCookies.get(key);
        if (cookie == null) {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(TOKEN_COOKIE_NAME);
            builder.value(UserConfig.getToken());
            builder.domain(url.host());
            cookie = builder.build();
            tokenCookies.put(key, cookie);
        }
        return cookie;
    }

    public static void clearCookies() {
        // Clears only the per-host lists; the token in UserConfig and the cached token cookies
        // remain.
        cookiesByHost.clear();
    }
}
