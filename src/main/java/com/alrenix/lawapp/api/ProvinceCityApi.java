/*
 * Requests province and city data by posting a JSON body that names the server-side method and the
 * caller's version. The reply is handed to the callback as a raw `String`, which callers must
 * parse themselves.
 */
package com.alrenix.lawapp.api;

import com.google.gson.Gson;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProvinceCityApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Call getProvinceAndCity(String version, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getProvinceAndCity");
        // The version is passed through unchanged under the upper-case key `VERSION`.
        params.put("VERSION", version);
        String content = new Gson().toJson(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, content);
        return HttpClient2.getDefaultInstance().post("https://app.finance.example/clientInterface.do", body, callback);
    }
}
