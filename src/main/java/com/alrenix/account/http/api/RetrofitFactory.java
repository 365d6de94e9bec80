/*
 * Builds Retrofit service proxies and JSON request bodies for the account APIs. Both service
 * builders use the HTTP client from HttpClientManager, pass the base URL through
 * DevConfig.serverUrl and return RxJava 2 observables. They differ only in the response converter:
 * createService unwraps the RESPONSECODE envelope through ApiResponse, while createServiceWithGson
 * uses ResultConverterFactory to read the body straight into the declared type. ParamsBuilder
 * collects key-value pairs into a JSON object body.
 */
package com.alrenix.account.http.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.obveren.core.http.HttpClientManager;
import com.torlenex.android.common.preferences.DevConfig;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    public static ParamsBuilder newParams(Object key, Object value) {
        return new ParamsBuilder(key, value);
    }

    public static class ParamsBuilder {
        /**
         * A raw HashMap of string keys to string values, so JSON field order need not follow put
         * order, and a repeated key keeps its last value.
         */
        HashMap params = new HashMap();

        public ParamsBuilder(Object key, Object value) {
            put(key, value);
        }

        // 值为 null 或空字符串时不加入参数
        public ParamsBuilder put(Object key, Object value) {
            // The check uses String.valueOf, so any value whose text is empty is dropped; keys and
            // values are stored as text, so the number 5 is sent as the JSON string "5" and a null
            // key becomes "null".
            if (value != null && !"".equals(String.valueOf(value))) {
                params.put(String.valueOf(key), String.valueOf(value));
            }
            return this;
        }

        public RequestBody toRequestBody() {
            Gson gson = new Gson();
            return RequestBody.create(JSON_MEDIA_TYPE, gson.toJson(params));
        }
    }

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static <T> T createService(Class<T> tClass, String baseUrl) {

        // Each call builds a new Retrofit instance, so callers keep the returned proxy rather than
        // calling this per request.
        return new retrofit2.Retrofit.Builder()
                .client(HttpClientManager.getClient())
                .baseUrl(DevConfig.serverUrl(baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResponse.createConverterFactory())
                .build()
                .create(tClass);
    }

    public static <T> T createServiceWithGson(Class<T> tClass, String baseUrl) {

        return new retrofit2.Retrofit.Builder()
                .client(HttpClientManager.getClient())
                .baseUrl(DevConfig.serverUrl(baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ResultConverterFactory())
                .build()
                .create(tClass);
    }

    /**
     * 直接用 Gson 把响应体解析为目标类型，不经过 RESPONSECODE/OUTPUT 包装
     */
    public static class ResultConverterFactory extends Converter.Factory {

        GsonConverterFactory gsonFactory = GsonConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return parseBody(value);
                    } finally {
                        value.close();
                    }
                }

                public Object parseBody(ResponseBody bodyStr) throws IOException {
                    // As in ApiResponse's converter, the core http ApiResponse type gets the
                    // shared INSTANCE without the body being read.
                    if (type == com.obveren.core.http.ApiResponse.class) {
                        return com.obveren.core.http.ApiResponse.INSTANCE;
                    }

                    final Gson gson = new Gson();
                    final JsonReader jsonReader = gson.newJsonReader(bodyStr.charStream());

                    // The body is read as the declared type with no result-code check, so a server
                    // error envelope is returned as data; only malformed JSON or I/O failures
                    // throw.
                    return gson.getAdapter(TypeToken.get((Type) type)).read(jsonReader);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            // Unlike ApiResponse's factory, this one reuses the single GsonConverterFactory held
            // in gsonFactory.
            return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return gsonFactory.stringConverter(type, annotations, retrofit);
        }
    }
}
