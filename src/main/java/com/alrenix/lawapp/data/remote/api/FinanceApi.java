package com.alrenix.lawapp.data.remote.api;

import com.google.gson.Gson;
import com.alrenix.lawapp.model.ArticleDetailResponse;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FinanceApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 启动页配置 (image, seconds to show it, link), from the CMS that also serves the industry news.
     */
    public static Call fetchLaunchPage(HttpCallback<ArticleDetailResponse> callback) {
        // The server picks the operation from "method"; no other field is sent.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLaunchPage");
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        // The Call is returned so the caller can cancel it, e.g. by handing it to
        // BaseFragment.addRequest.
        return HttpClient2.getDefaultInstance().post("https://portal.finance.example/proxy/hzcms/clientInterface.do", body, callback);
    }
}
