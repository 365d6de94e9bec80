/*
 * Adapts Retrofit's Callback to HttpCallback: subclasses implement onSuccess and
 * onFailure(ServerResultCode, String), and the Retrofit callbacks translate each outcome and post
 * it through HttpClient2's handler. Non-2xx responses and transport failures are turned into a
 * code and message by ErrorConvertor and are also logged through ExceptionLogger.
 */
package com.alrenix.lawapp.utils.http;

import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpLogInfoException;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.ExceptionLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements HttpCallback<T>, Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx body can be null, for example on a 204 response, and is passed to onSuccess as it
        // is.
        if (response.isSuccessful()) {
            HttpClient2.deliverResult(this, response.body());
        } else {
            // ErrorConvertor receives the response wrapped as an HttpException, so its registered
            // handlers can inspect the HTTP status.
            ErrorConvertor.ErrorResult result = ErrorConvertor.convert(new retrofit2.adapter.rxjava2.HttpException(response));
            HttpClient2.deliverError(this, result.code, result.message);
            // The logged exception is an HttpLogInfoException, not an HttpException, so logError
            // records only its class name and the response's toString text.
            logError(new HttpLogInfoException(response.toString()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call reports CANCELED_BY_USER with a null message, so onFailure must tolerate
        // a null message. It is still logged.
        if (call.isCanceled()) {
            HttpClient2.deliverError(this, ServerResultCode.CANCELED_BY_USER, null);
        } else {
            ErrorConvertor.ErrorResult result = ErrorConvertor.convert(t);
            HttpClient2.deliverError(this, result.code, result.message);
        }
        logError(t);
    }

    /**
     * 请求错误。包括连接异常，业务异常等
     *
     * @param message 错误信息
     */
    @Override
    public abstract void onFailure(ServerResultCode serverResultCode, String message);


    /**
     * 请求成功，包含返回值
     *
     * @param result 已被转换为对象的数据
     */
    @Override
    public abstract void onSuccess(T result);


    /**
     * Builds a text report and always logs it. An exception while reading the request or headers
     * is swallowed, so whatever was already appended still gets logged. A retrofit2.HttpException
     * yields request, headers and response; anything else yields only its message, which
     * StringBuilder writes as the text null when absent.
     */
    private static void logError(@io.reactivex.annotations.NonNull Throwable t) {
        StringBuilder builder = new StringBuilder();
        builder.append("请求异常：").append(t.getClass().getName()).append('\n');
        try {
            if (t instanceof retrofit2.HttpException) {
                retrofit2.HttpException exception = (retrofit2.HttpException) t;
                builder.append("Request:").append(exception.response().raw().request().toString()).append('\n');
                builder.append("Headers:").append(exception.response().raw().headers().toString()).append('\n');
                builder.append("Response:").append(exception.response().toString()).append('\n');
            } else {
                builder.append(t.getMessage());
            }
        } catch (Exception ignore) {
        }
        ExceptionLogger.log(new HttpLogInfoException(builder.toString()));
    }
}
