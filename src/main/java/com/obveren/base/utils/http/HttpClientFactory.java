/*
 * Builds and hands out one shared OkHttpClient, created lazily on the first getClient call under a
 * class lock. The client sends cookies through TokenCookieJar and runs RequestInterceptor and then
 * HttpLoggingInterceptor as application interceptors. A network interceptor checks connectivity
 * before each network call.
 */
package com.obveren.base.utils.http;

import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.utils.NetworkUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.util.AppHolder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * okHttp 初始化
 * 添加拦截器，添加token
 */

public class HttpClientFactory {
    private static OkHttpClient client;
    private static boolean released = false;

    public static void release() {
        released = true;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    try {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        // A pool with zero idle connections and a one-second keep-alive keeps no
                        // connections for reuse after a call. Retry on connection failure is off,
                        // so a failed connect reaches the caller at once.
                        builder.connectTimeout(25, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .cookieJar(new TokenCookieJar())
                                .retryOnConnectionFailure(false)
                                .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                                .addNetworkInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Chain chain) throws IOException {
                                        // Runs at the network stage, after the application
                                        // interceptors, so a request made while offline fails here
                                        // with a readable message instead of a socket error.
                                        if (!NetworkUtils.isConnected(AppHolder.getApp())) {
                                            throw new ErrorConvertor.LogicException("网络连接异常,请连接可用网络");
                                        }
                                        return chain.proceed(chain.request());
                                    }
                                })
                                .addInterceptor(new RequestInterceptor());
                        builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
                        client = builder.build();
                    } catch (Exception e) {
                        // If building fails the field stays null, this call returns null, and the
                        // next call tries to build again.
                        ExceptionLogger.log(e);
                    }
                }
            }
        }
        return client;
    }
}
