/*
 * Requests one page of industry news. It posts a JSON body naming the server-side method and
 * paging values through the shared `HttpClient2`, and the reply reaches the callback as a
 * `NewsListPage`.
 */
package com.alrenix.lawapp.api;

import com.google.gson.Gson;
import com.alrenix.finance.api.model.NewsListPage;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IndustryNewsApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Call getIndustryNews(int pageSize, int pageIndex, HttpCallback<NewsListPage> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "listIndustryNews");
        params.put("PAGESIZE", pageSize + "");
        // Numbers are sent as strings under upper-case keys. For example, page size 10 and index 2
        // give `"PAGESIZE":"10"` and `"PAGENUM":"2"`, in whatever order the `HashMap` iterates.
        params.put("PAGENUM", pageIndex + "");
        String content = new Gson().toJson(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, content);
        return HttpClient2.getDefaultInstance().post("https://portal.finance.example/proxy/hzcms/clientInterface.do", body, callback);
    }
}
