/*
 * Sends HTTP requests through OkHttp, parses the server's JSON envelope and posts each outcome to
 * an HttpCallback through a shared handler. get, post, put and delete feed sendRequest. It checks
 * connectivity, enqueues the call, maps transport and HTTP status failures to ServerResultCode
 * values, and passes readable bodies to parseResponse, which accepts two envelope layouts.
 * handleResponse then routes OK to onSuccess and every other code to onFailure. executeAll runs a
 * batch one request at a time on a background thread and reports success only when every request
 * succeeds.
 */
package com.alrenix.lawapp.utils.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpLogInfoException;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.MainThreadHandler;
import com.obveren.core.utils.NetworkUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.common.preferences.DevConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient2 {

    /**
     * Created on the first getDefaultInstance call and reused afterwards.
     */
    private static HttpClient2 defaultInstance;
    private static HttpClient2 longTimeoutInstance;
    /**
     * Static and shared by both instances: each getter's first call overwrites it, so getClient
     * returns the client of whichever instance was created last.
     */
    private static OkHttpClient client;
    private OkHttpClient okHttpClient;
    /**
     * Callbacks are posted here rather than invoked on the network thread that produced the
     * result.
     */
    private static Handler handler = new MainThreadHandler();

    public static HttpClient2 getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new HttpClient2();
            client = HttpClientFactory.getClient();
            defaultInstance.okHttpClient = client;
        }
        return defaultInstance;
    }

    /**
     * Derived from the factory client. Of the two readTimeout calls, the later one (20 seconds)
     * applies; writeTimeout is 10 seconds.
     */
    public static HttpClient2 getLongTimeoutInstance() {
        if (longTimeoutInstance == null) {
            longTimeoutInstance = new HttpClient2();
            client = HttpClientFactory.getClient().newBuilder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            longTimeoutInstance.okHttpClient = client;
        }
        return longTimeoutInstance;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * The runnable from ResultRunnables also broadcasts a logged-out status for NEED_LOGIN before
     * calling onFailure.
     */
    public static void deliverError(final HttpCallback callback, final ServerResultCode code, String message) {
        handler.post(ResultRunnables.createResultRunnable(code, message, callback));
    }

    /**
     * result may be null, for example when an envelope has no data key or its data failed to
     * convert.
     */
    static <T> void deliverResult(final HttpCallback<T> callback, final T result) {
        handler.post(new RetryAction() {
            @Override
            public void execute() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 创建普通retrofit实例
     */
    public static <T> T createService(String serviceUrl, Class<T> service) {
        // Uses HttpClientFactory's client directly, not this instance's okHttpClient, so the
        // long-timeout setting does not apply to these services.
        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(DevConfig.serverUrl(serviceUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(service);
    }

    /**
     * 创建带rx的retrofit实例
     */
    public static <T> T createRxService(String serviceUrl, Class<T> service) {
        // Same as createService plus the RxJava2 call adapter, so service methods may return
        // RxJava types.
        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(DevConfig.serverUrl(serviceUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(service);
    }

    /**
     * Runs on a new thread and does not check connectivity first. Every request counts as failed
     * when execute throws, when the body is not a parsable envelope, or when its code is not OK.
     * Any such failure stops the loop and sends TIME_OUT with a network message to the batch
     * callback, and no per-request callback is told anything. Example: with three requests where
     * the second returns a non-OK code, the third is never sent.
     */
    public <T> void executeAll(final Collection<BatchRequest<T>> requests, final HttpCallback<Boolean> callback) {
        Thread thread = new Thread(new RetryAction() {
            @Override
            public void execute() {
                try {
                    // Building every Call before sending any means a request that buildCall
                    // rejects fails the batch before anything reaches the network.
                    for (BatchRequest request : requests) {
                        request.call = buildCall(request.url, request.body, request.type);
                    }
                    for (BatchRequest request : requests) {
                        Response rsp = request.call.execute();
                        ApiResponse response = parseResponse(rsp.body().string(), request.callback);
                        if (response == null || response.code != ServerResultCode.OK) {
                            throw new Exception();
                        }
                        request.result = response.data;
                    }
                    // Results are delivered only after all requests succeeded, in iteration order,
                    // followed by callback.onSuccess(true). If a per-request callback throws, the
                    // remaining ones are skipped and the batch callback gets DATA_PARSE_ERROR,
                    // although earlier callbacks already ran.
                    handler.post(new RetryAction() {
                        @Override
                        public void execute() {
                            try {
                                for (BatchRequest request : requests) {
                                    if (request.callback != null) {
                                        request.callback.onSuccess(request.result);
                                    }
                                }
                                callback.onSuccess(true);
                            } catch (Exception e) {
                                ExceptionLogger.log(e);
                                callback.onFailure(ServerResultCode.DATA_PARSE_ERROR, "服务器有点忙，请稍后再试!");
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, ServerResultCode.TIME_OUT, "网络异常，请稍后再试!!");
                    ExceptionLogger.log(e);
                }
            }
        });
        thread.start();
    }

    public <T> Call get(String url, HttpCallback<T> callback) {
        return get(url, null, callback);
    }

    /**
     * Entries with null values are skipped, and values are appended URL-encoded from toString. A
     * trailing '&' is kept. Example: {a=1, b=null} on "/x" gives "/x?a=1&". Parameter order
     * follows the map's iteration order.
     */
    public <T> Call get(String url, Map<String, Object> params, HttpCallback<T> callback) {
        // Keys are appended without encoding; with a null or empty map the URL is used unchanged.
        if (params != null && !params.isEmpty()) {
            url = url + "?";
            for (Map.Entry<String, Object> p : params.entrySet()) {
                if (p.getValue() != null) {
                    url += p.getKey() + "=" + Uri.encode(p.getValue().toString()) + "&";
                }
            }
        }
        return sendRequest(url, null, RequestType.GET, callback);
    }

    public <T> Call post(String url, RequestBody requestBody, HttpCallback<T> callback) {
        return sendRequest(url, requestBody, RequestType.POST, callback);
    }

    public <T> Call put(String url, RequestBody requestBody, HttpCallback<T> callback) {
        return sendRequest(url, requestBody, RequestType.PUT, callback);
    }

    public <T> Call delete(String url, HttpCallback<T> callback) {
        return sendRequest(url, null, RequestType.DELETE, callback);
    }

    /**
     * Uses this instance's okHttpClient, so timeouts follow the instance the method was called on.
     * POST and PUT pass body to OkHttp as given; GET and DELETE ignore it.
     */
    private Call buildCall(String url, RequestBody body, RequestType type) {
        Request.Builder builder = new Request.Builder().url(DevConfig.serverUrl(url));
        switch (type) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case DELETE:
                builder.delete();
                break;
        }
        return okHttpClient.newCall(builder.build());
    }

    /**
     * Returns the enqueued Call so callers can cancel it, or null when offline or when building
     * the call threw. Once cancelled, neither OkHttp callback reports anything to the
     * HttpCallback.
     */
    private <T> Call sendRequest(String url, RequestBody requestBody, RequestType type, final HttpCallback<T> callback) {
        Call call = null;
        try {
            // Offline requests never reach OkHttp and get NETWORK_ERROR.
            if (NetworkUtils.isConnected(AppHolder.getApp())) {
                call = buildCall(url, requestBody, type);

                final Call currentCall = call;
                currentCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!currentCall.isCanceled()) {
                            // Timeouts and refused connections map to TIME_OUT; every other
                            // IOException becomes SERVER_DOWN.
                            if ((e instanceof SocketTimeoutException) || (e instanceof ConnectException)) {
                                deliverError(callback, ServerResultCode.TIME_OUT, "连接超时");
                            } else {
                                deliverError(callback, ServerResultCode.SERVER_DOWN, "服务器有点忙，请稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!currentCall.isCanceled()) {
                            // A 2xx body can still carry a non-OK code in its envelope, which
                            // handleResponse routes to onFailure.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                ApiResponse apiResonse = parseResponse(result, callback);
                                if (apiResonse == null) {
                                    deliverError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                                } else {
                                    handleResponse(apiResonse, callback);
                                }
                            } else if (response.code() == 401) {
                                // A 401 skips body parsing; NEED_LOGIN makes the posted runnable
                                // broadcast a logged-out status before onFailure.
                                deliverError(callback, ServerResultCode.NEED_LOGIN, "登录状态失效,请重新登录");
                            } else if (response.code() == 400) {
                                // A 400 body is parsed as an envelope, so the server's own code
                                // and message reach the callback; only an unparsable body falls
                                // back to UNKNOWN_ERROR.
                                String result = response.body().string();
                                ApiResponse apiResonse = parseResponse(result, callback);
                                if (apiResonse != null) {
                                    handleResponse(apiResonse, callback);
                                } else {
                                    deliverError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                                }
                            } else {
                                // Any other non-2xx status, such as 500, gives UNKNOWN_ERROR
                                // without reading the body.
                                deliverError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                            }
                        }
                        // Sits outside the cancellation check, so failed responses are logged even
                        // for cancelled calls.
                        if (response.code() >= 400) {
                            ExceptionLogger.log(new HttpLogInfoException("请求失败：" + response.toString()));
                        }
                    }
                });
            } else {
                deliverError(callback, ServerResultCode.NETWORK_ERROR, "请检查网络连接");
                call = null;
            }
        } catch (Exception e) {
            // Exceptions from building or enqueuing land here; if buildCall threw, call is still
            // null and that is what the caller receives.
            deliverError(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
        }
        return call;
    }

    /**
     * Parsed server envelope. code decides between onSuccess(data) and onFailure(code, message).
     */
    private class ApiResponse<T> {
        /**
         * Stays null when the envelope has no data key or its conversion failed.
         */
        T data;
        ServerResultCode code;
        String message;
    }

    /**
     * Only OK counts as success. Every other code goes to onFailure with the envelope's message,
     * which may be null; that includes the UNKNOWN_ERROR that parseResponse sets itself.
     */
    private <T> void handleResponse(ApiResponse<T> apiResonse, HttpCallback<T> callback) {
        switch (apiResonse.code) {
            case OK:
                deliverResult(callback, apiResonse.data);
                break;
            default:
                deliverError(callback, apiResonse.code, apiResonse.message);
                break;
        }
    }

    /**
     * Returns null when the text is not a JSON object or when a step outside the field-level try
     * blocks throws. A JSON object with neither code key still yields an ApiResponse carrying
     * UNKNOWN_ERROR.
     */
    private <T> ApiResponse<T> parseResponse(String result, final HttpCallback<T> callback) {
        try {
            JSONObject json = new JSONObject(result);
            // The target type comes from the callback's class: its first directly declared
            // interface must be parameterized, and its first type argument is the data type. If
            // the class declares no interface, the array access throws; if the interface is raw,
            // the cast throws. Either way the method returns null.
            ApiResponse<T> resonse = new ApiResponse<>();
            // 从回调接口的泛型参数取得目标数据类型
            Type type = ( (ParameterizedType) callback.getClass().getGenericInterfaces()[0] ).getActualTypeArguments()[0];
            // RESPONSECODE wins when both keys exist; the code, data and message keys are then
            // ignored.
            boolean hasResponseCodeKey = json.has("RESPONSECODE");
            boolean hasCodeKey = json.has("code");
            if (hasResponseCodeKey || hasCodeKey) {
                if (hasResponseCodeKey) {
                    resonse.code = ServerResultCode.fromResponseCode(json.getString("RESPONSECODE"));
                    try {
                        if (json.has("OUTPUT")) {
                            String data = json.getString("OUTPUT");
                            // Data is read as a string and handed to Gson for any target other
                            // than String; a String callback gets the raw text. A conversion error
                            // is logged, data stays null and the code is kept, so an OK envelope
                            // with bad data still reaches onSuccess with null.
                            if (type != String.class) {
                                Gson gson = new Gson();
                                resonse.data = gson.fromJson(data, type);
                            } else {
                                resonse.data = (T) data;
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.log(e);
                    }
                    try {
                        if (json.has("RESPONSECONTENT")) {
                            resonse.message = json.getString("RESPONSECONTENT");
                        }
                    } catch (Exception e) {
                        ExceptionLogger.log(e);
                    }
                } else {
                    // Same steps as the branch above, using the code, data and message keys.
                    resonse.code = ServerResultCode.fromCode(json.getString("code"));
                    try {
                        if (json.has("data")) {
                            String data = json.getString("data");
                            if (type != String.class) {
                                Gson gson = new Gson();
                                resonse.data = gson.fromJson(data, type);
                            } else {
                                resonse.data = (T) data;
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.log(e);
                    }
                    try {
                        if (json.has("message")) {
                            resonse.message = json.getString("message");
                        }
                    } catch (JSONException e) {
                        ExceptionLogger.log(e);
                    }
                }
            } else {
                // Neither key present, for example an empty object: parsing succeeds but the
                // caller still receives a failure.
                resonse.code = ServerResultCode.UNKNOWN_ERROR;
                resonse.message = "服务器有点忙，请稍后再试!";
            }
            return resonse;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

}
