package com.alrenix.lawapp.data.api.cert;

import com.google.gson.Gson;
import com.alrenix.finance.api.model.UrlCodeInfo;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CertApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 实名认证状态. Same server method as RealNameApi.getRealNameStatus: CODE "2" means certified.
     */
    public static Call getCertStatus(HttpCallback<UrlCodeInfo> callback) {
        // The server picks the operation from "method"; no other field is sent.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAuthenticStatus");
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        // The Call is returned so the caller can cancel it, e.g. by handing it to
        // BaseFragment.addRequest.
        return HttpClient2.getDefaultInstance().post("https://jrm.finance.example/clientInterface.do", body, callback);
    }
}
