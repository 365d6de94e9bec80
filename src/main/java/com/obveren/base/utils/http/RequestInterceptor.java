package com.obveren.base.utils.http;

import android.text.TextUtils;

import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.common.preferences.DevConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the login token to every request of the shared client (as a header, next to the token
 * cookie TokenCookieJar sends), unless the request already carries one.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserConfig.getToken();
        // The token goes only to server hosts, only when logged in, and never over a header the
        // request already set.
        if (!TextUtils.isEmpty(token) && request.header(TokenCookieJar.TOKEN_COOKIE_NAME) == null
                && DevConfig.isServerHost(request.url().host())) {
            // The header has the same name as the token cookie.
            request = request.newBuilder().header(TokenCookieJar.TOKEN_COOKIE_NAME, token).build();
        }
        return chain.proceed(request);
    }
}
