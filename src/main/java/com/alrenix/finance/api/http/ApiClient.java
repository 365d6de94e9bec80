/*
 * Builds Retrofit service proxies and JSON request bodies for the API wrappers. Each create method
 * makes a new Retrofit on the shared HttpClientManager client with the RxJava2 call adapter, after
 * passing the base URL through DevConfig.serverUrl. The three methods differ only in the response
 * converter: plain Gson, the ApiResult envelope or the OutputResult envelope. RequestBuilder
 * gathers key/value pairs as strings and serializes them to one JSON object body.
 */
package com.alrenix.finance.api.http;

import com.google.gson.Gson;
import com.obveren.core.http.HttpClientManager;
import com.torlenex.android.common.preferences.DevConfig;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 数据请求工具箱
 */

public class ApiClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static RequestBuilder newRequestBuilder(Object key, Object value) {
        return new RequestBuilder(key, value);
    }

    /**
     * Parses replies directly with Gson, with no envelope and no success-code check.
     */
    public static <T> T createService(Class<T> clz, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientManager.getClient())
                .baseUrl(DevConfig.serverUrl(baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(clz);
    }

    public static <T> T createServiceWithApiResult(Class<T> clz, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientManager.getClient())
                .baseUrl(DevConfig.serverUrl(baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResult.createApiResultConverterFactory())
                .build();
        return retrofit.create(clz);
    }

    public static <T> T createServiceWithOutputResult(Class<T> clz, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientManager.getClient())
                .baseUrl(DevConfig.serverUrl(baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(OutputResult.createOutputResultConverterFactory())
                .build();
        return retrofit.create(clz);
    }

    public static class RequestBuilder {
        HashMap params = new HashMap();

        public RequestBuilder(Object key, Object value) {
            add(key, value);
        }

        public RequestBuilder add(Object key, Object value) {
            // Null values and values whose string form is empty are dropped, so that key is left
            // out of the JSON. Keys and values are both stored as strings, and a later add with
            // the same key overwrites the earlier one. Example: add("page", 2) stores "page":"2".
            if (value == null || String.valueOf(value).equals("")) return this;
            params.put(String.valueOf(key), String.valueOf(value));
            return this;
        }

        public RequestBody toRequestBody() {
            // A new Gson serializes the current map on each call, so the builder can keep taking
            // add calls after a body has been made.
            return RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        }

        /**
         * The name the API wrappers end their chains with; same body as toRequestBody().
         */
        public RequestBody build() {
            return toRequestBody();
        }
    }
}
