/*
 * Unwraps server replies shaped as {code, message, data} into the data object for Retrofit
 * methods. The converter factory wraps each method's response type T in ApiResult<T> and parses it
 * with lenient Gson. It throws a LogicException carrying the message when code is neither success
 * value. Otherwise it returns data, a fresh T when data is null, or the ApiResponse singleton for
 * methods declared to return ApiResponse. Request bodies and strings go through the standard Gson
 * converter.
 */
package com.alrenix.finance.api.http;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.utils.LogUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiResult<T> {

    public static final String SUCCESS_CODE = "200";
    public static final String SUCCESS_CODE_ALT = "000000";

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;

    @NonNull
    public static Converter.Factory createApiResultConverterFactory() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, Object>() {
                    @Override public Object convert(ResponseBody value) throws IOException {
                        try {
                            return parse(value);
                        } finally {
                            // Closing in finally releases the body even when parsing throws.
                            value.close();
                        }
                    }

                    public Object parse(ResponseBody body) throws IOException {
                        try {
                            // Describes ApiResult<type> so Gson builds the data field as the
                            // method's response type instead of a generic map.
                            final Type api = new ParameterizedType() {
                                @Override
                                public Type[] getActualTypeArguments() {
                                    return new Type[]{type};
                                }

                                @Override
                                public Type getRawType() {
                                    return ApiResult.class;
                                }

                                @Override
                                public Type getOwnerType() {
                                    return ApiResult.class;
                                }
                            };
                            Gson gson = new GsonBuilder().setLenient().create();
                            ApiResult r = (ApiResult) gson.getAdapter(TypeToken.get(api)).read(gson.newJsonReader(body.charStream()));
                            // Only "200" or "000000" pass. A null or any other code, e.g. "500",
                            // becomes a LogicException with the server message, and this check
                            // runs before the ApiResponse check so such methods still fail.
                            if(!SUCCESS_CODE.equals(r.code) && !SUCCESS_CODE_ALT.equals(r.code)) {
                                throw new ErrorConvertor.LogicException(r.message);
                            }
                            if(type == ApiResponse.class) {
                                return ApiResponse.INSTANCE;
                            }
                            // Needs an accessible no-argument constructor on type; if
                            // instantiation throws, the exception is wrapped as an IOException
                            // below.
                            if (r.data == null) return ((Class) type).newInstance();
                            return r.data;
                        } catch (Exception e) {
                            // LogicException is rethrown unchanged so callers can tell
                            // server-reported failures from transport or parse errors.
                            if(e instanceof ErrorConvertor.LogicException) {
                                throw (ErrorConvertor.LogicException) e;
                            }
                            // Any other parse or reflection error is logged and rethrown as an
                            // IOException.
                            LogUtils.error(e);
                            throw e instanceof IOException ? (IOException) e : new IOException(e);
                        }
                    }
                };
            }

            // Each call builds a new default, non-lenient Gson factory for request bodies.
            @Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                return GsonConverterFactory.create().requestBodyConverter(type,parameterAnnotations,methodAnnotations,retrofit);
            }

            @Override public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return GsonConverterFactory.create().stringConverter(type,annotations,retrofit);
            }

        };
    }

}
