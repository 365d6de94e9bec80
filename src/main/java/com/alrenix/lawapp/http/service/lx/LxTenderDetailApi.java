package com.alrenix.lawapp.http.service.lx;

import com.google.gson.Gson;
import com.alrenix.lawapp.model.LxTenderDetailsModel;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LxTenderDetailApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 乐享标详情
     */
    public static Call getLxTenderDetail(String investId, String loanInfoType, HttpCallback<LxTenderDetailsModel> callback) {
        Map<String, String> params = new HashMap<>();
        // The server picks the operation from "method"; the other keys go in the upper-case form
        // shown here.
        params.put("method", "lxTenderDetail");
        params.put("INVESTID", investId);
        params.put("LOANINFOTYPE", loanInfoType);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        // The Call is returned so the caller can cancel it, e.g. by handing it to
        // BaseFragment.addRequest.
        return HttpClient2.getDefaultInstance().post("https://finance.example/clientInterface.do", body, callback);
    }
}
