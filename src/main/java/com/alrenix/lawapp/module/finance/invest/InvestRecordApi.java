package com.alrenix.lawapp.module.finance.invest;

import com.google.gson.Gson;
import com.alrenix.lawapp.model.BidRecordPage;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InvestRecordApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 标的投标记录, one page.
     */
    public static Call getInvestRecords(int pageNum, int pageSize, String loanInfoType, String itemId, HttpCallback<BidRecordPage> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "investRecordList");
        // Page numbers go as text because the map holds only Strings.
        params.put("PAGENUM", pageNum + "");
        params.put("PAGESIZE", pageSize + "");
        params.put("LOANINFOTYPE", loanInfoType);
        params.put("ITEMID", itemId);
        return post(params, callback);
    }

    /**
     * 用户是否投资过: the answer holds "1" when the user has invested.
     */
    public static Call getInvestStatus(HttpCallback<Object> callback) {
        // The result stays untyped (Object); the caller looks for the "1" itself.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getInvestStatus");
        return post(params, callback);
    }

    /**
     * Shared by both requests. Default Gson drops null map values, so a null argument leaves its
     * key out of the JSON.
     */
    private static <T> Call post(Map<String, String> params, HttpCallback<T> callback) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        return HttpClient2.getDefaultInstance().post("https://finance.example/clientInterface.do", body, callback);
    }
}
