/*
 * Fetches the check-in configuration by posting an empty JSON object to a fixed endpoint through
 * the shared `HttpClient2`. The reply reaches the callback typed as `SignParams`. The returned
 * OkHttp `Call` lets the caller cancel the request.
 */
package com.alrenix.lawapp.api;

import com.google.gson.Gson;
import com.alrenix.lawapp.model.SignParams;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CheckInConfigApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Call getCheckInConfig(HttpCallback<SignParams> callback) {
        Map<String, String> params = new HashMap<>();
        // Gson turns the empty map into `{}`, so the body carries no fields.
        String content = new Gson().toJson(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, content);
        return HttpClient2.getDefaultInstance().post("https://app.finance.example/ajax/new_user_gift/pushCheckInConfig", body, callback);
    }

}
