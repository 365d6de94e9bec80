package com.alrenix.lawapp.module.finance.invest;

import com.google.gson.Gson;
import com.alrenix.lawapp.model.ProductListPage;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConstituteListApi {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * 组成标的列表: one page of the products a bundle item is made of.
     */
    public static Call getConstituteList(int pageNum, int pageSize, String itemId, String loanInfoType, HttpCallback<ProductListPage> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "constituteList");
        // Page numbers go as text because the map holds only Strings.
        params.put("PAGENUM", pageNum + "");
        params.put("PAGESIZE", pageSize + "");
        params.put("ITEMID", itemId);
        params.put("LOANINFOTYPE", loanInfoType);
        // Gson writes the map as one flat JSON object; by default it drops null values, so a null
        // itemId or loanInfoType leaves its key out.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        // The OkHttp Call is returned so the caller can cancel the page request.
        return HttpClient2.getDefaultInstance().post("https://finance.example/clientInterface.do", body, callback);
    }
}
