/*
 * Unwraps server replies shaped as {RESPONSECODE, RESPONSECONTENT, OUTPUT} into the OUTPUT object
 * for Retrofit methods. The factory's response converter wraps each method's type T in
 * OutputResult<T>, parses it with lenient Gson and checks RESPONSECODE. On failure it throws a
 * LogicException built from ServerResultCode.fromCode and RESPONSECONTENT. On success it returns
 * OUTPUT, a new T when OUTPUT is null, or the ApiResponse singleton; requests and strings go
 * through the standard Gson converter.
 */
package com.alrenix.finance.api.http;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.ServerResultCode;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OutputResult<T> {

    /**
     * RESPONSECODE must equal one of these two strings for a reply to count as successful.
     */
    public static final String SUCCESS_CODE = "200";
    public static final String SUCCESS_CODE_ALT = "000000";

    @SerializedName("RESPONSECODE")
    public String responseCode;
    @SerializedName("RESPONSECONTENT")
    public String responseContent;
    @SerializedName("OUTPUT")
    public T output;

    @NonNull
    public static Converter.Factory createOutputResultConverterFactory() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, Object>() {
                    @Override public Object convert(ResponseBody value) throws IOException {
                        try {
                            return parse(value);
                        } finally {
                            // The body is closed in finally, whether parsing succeeds or throws.
                            value.close();
                        }
                    }

                    public Object parse(ResponseBody body) throws IOException {
                        try {
                            // Parameterizing OutputResult with type lets Gson build output as that
                            // class rather than as a generic map.
                            final Type api = new ParameterizedType() {
                                @Override
                                public Type[] getActualTypeArguments() {
                                    return new Type[]{type};
                                }

                                @Override
                                public Type getRawType() {
                                    return OutputResult.class;
                                }

                                @Override
                                public Type getOwnerType() {
                                    return OutputResult.class;
                                }
                            };
                            // A lenient Gson is created for each reply, so it accepts JSON that
                            // strict parsing would reject.
                            Gson gson = new GsonBuilder().setLenient().create();
                            OutputResult r = (OutputResult) gson.getAdapter(TypeToken.get(api)).read(gson.newJsonReader(body.charStream()));
                            if(!SUCCESS_CODE.equals(r.responseCode) && !SUCCESS_CODE_ALT.equals(r.responseCode)) {
                                // The raw code is mapped through ServerResultCode.fromCode, so
                                // callers get a result code along with the content text; a missing
                                // RESPONSECODE also lands here.
                                throw new ErrorConvertor.LogicException(ServerResultCode.fromCode(r.responseCode), r.responseContent);
                            }
                            // Reached only after the code passes, so ApiResponse methods report
                            // success without reading OUTPUT.
                            if(type == ApiResponse.class) {
                                return ApiResponse.INSTANCE;
                            }
                            // A null OUTPUT yields a new instance from type's no-argument
                            // constructor; if that throws, the exception becomes an IOException
                            // below.
                            if (r.output == null) return ((Class) type).newInstance();
                            return r.output;
                        } catch (Exception e) {
                            // A LogicException escapes the converter unchanged.
                            if(e instanceof ErrorConvertor.LogicException) {
                                throw (ErrorConvertor.LogicException) e;
                            }
                            // Other errors are rethrown as an IOException, without logging,
                            // unlike ApiResult, which logs them.
                            throw e instanceof IOException ? (IOException) e : new IOException(e);
                        }
                    }
                };
            }

            // Request bodies use a fresh default Gson converter, so @Body objects are written as
            // plain JSON without an envelope.
            @Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                return GsonConverterFactory.create().requestBodyConverter(type,parameterAnnotations,methodAnnotations,retrofit);
            }

            @Override public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return GsonConverterFactory.create().stringConverter(type,annotations,retrofit);
            }

        };
    }

}
