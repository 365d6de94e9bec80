/*
 * Holds the one process-wide OkHttpClient. initClient builds it with timeouts, a cookie jar and
 * interceptors, and getClient hands it out, returning null until a client has been built or set.
 */
package com.obveren.core.http;

import com.obveren.base.utils.http.HttpLoggingInterceptor;
import com.obveren.base.utils.http.TokenCookieJar;
import com.obveren.core.http.mock.MockConfig;
import com.obveren.core.http.mock.MockInterceptor;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientManager {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        return client;
    }

    public static void setClient(OkHttpClient client) {
        // Rejects setClient once any client exists. initClient assigns the field directly, so this
        // check does not block it.
        if(HttpClientManager.client!=null){
            throw new IllegalStateException("重复设置");
        }
        HttpClientManager.client = client;
    }

    public static void initClient(String baseUrl) {
        try {
            MockConfig.baseUrl = baseUrl;
            OkHttpClient.Builder builder= new OkHttpClient.Builder();
            // The mock interceptor is added before the body-level logger, and OkHttp runs
            // application interceptors in the order they were added.
            builder .connectTimeout(25,TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new TokenCookieJar())
                .addInterceptor(new MockInterceptor());
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));

            HttpClientManager.client=builder.build();
        } catch(Exception e) {
            ExceptionLogger.log(e);
        }
    }
}
