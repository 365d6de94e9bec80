/*
 * Defines the JSON envelope that wraps server replies (a result code, a message and a typed
 * payload) and a Retrofit converter factory that unwraps it. For each response, the converter
 * reads the body as ApiResponse of the declared return type. It hands back the payload when the
 * code marks success and turns any other code into a LogicException. Request bodies and string
 * parameters go through plain Gson conversion, and RetrofitFactory.createService installs this
 * factory.
 */
package com.alrenix.account.http.api;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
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

public class ApiResponse<T> {

    /**
     * Compared against "000000" to decide success; any other value, null included, leads to a
     * LogicException.
     */
    @SerializedName("RESPONSECODE")
    public String responseCode;

    @SerializedName("RESPONSECONTENT")
    public String responseContent;

    /**
     * Deserialized as the endpoint's declared type through the ParameterizedType built in
     * parseBody; when it is null on success, the converter builds an empty instance instead.
     */
    @SerializedName("OUTPUT")
    public T output;

    /**
     * 解析 RESPONSECODE/OUTPUT 包装，返回码不是 000000 时抛出业务异常
     */
    @NonNull
    public static Converter.Factory createConverterFactory() {

        // A converter is returned for every requested response type, so responses never fall
        // through to a later converter factory.
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<ResponseBody, Object>() {
                    @Override
                    public Object convert(ResponseBody value) throws IOException {
                        try {
                            return parseBody(value);
                        } finally {
                            // Closing in finally releases the body even when parsing throws.
                            value.close();
                        }
                    }

                    public Object parseBody(ResponseBody bodyStr) throws IOException {

                        try {
                            // Describes ApiResponse<type> so Gson reads OUTPUT as the endpoint's
                            // type; for example, an Observable<UserInfoModel> call arrives with
                            // type UserInfoModel and is read as ApiResponse<UserInfoModel>.
                            final Type theType = new ParameterizedType() {
                                @Override
                                public Type[] getActualTypeArguments() {
                                    return new Type[]{type};
                                }

                                @Override
                                public Type getRawType() {
                                    return ApiResponse.class; // 外层包装类型
                                }

                                @Override
                                public Type getOwnerType() {
                                    return ApiResponse.class;
                                }
                            };

                            // For the core http ApiResponse type the body is not read at all, so
                            // its result code is never checked and the shared INSTANCE is
                            // returned.
                            if (type == com.obveren.core.http.ApiResponse.class) {
                                return com.obveren.core.http.ApiResponse.INSTANCE;
                            }

                            final Gson gson = new Gson();
                            final JsonReader jsonReader = gson.newJsonReader(bodyStr.charStream());

                            ApiResponse<Object> resp = ((ApiResponse<Object>) gson.getAdapter(TypeToken.get(theType)).read(jsonReader));
                            if ("000000".equals(resp.responseCode)) {
                                // A success reply without OUTPUT yields a new object from the
                                // type's no-arg constructor; if type is not a plain Class (say
                                // List<X>), the cast fails and the error surfaces as an
                                // IOException.
                                if (resp.output == null) {
                                    return (((Class) type).newInstance());
                                }
                                return resp.output;
                            } else {
                                throw new ErrorConvertor.LogicException(ServerResultCode.fromCode(resp.responseCode), resp.responseContent);
                            }
                        } catch (Exception e) {
                            // LogicException and IOException pass through unchanged; anything
                            // else, such as a Gson syntax error or a reflection failure, is
                            // wrapped in IOException to fit convert's signature.
                            if (e instanceof ErrorConvertor.LogicException) {
                                throw (ErrorConvertor.LogicException) e;
                            }
                            if (e instanceof IOException) {
                                throw (IOException) e;
                            }
                            throw new IOException(e);
                        }
                    }
                };
            }

            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                // A new GsonConverterFactory is created on every lookup.
                return GsonConverterFactory.create().requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }

            @Override
            public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return GsonConverterFactory.create().stringConverter(type, annotations, retrofit);
            }
        };
    }
}
