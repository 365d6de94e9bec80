/*
 * Requests the investment records for a given date through a GET on the shared `HttpClient2`,
 * passing the date under `date_time`. The result reaches the callback as a list of `InvestRecord`.
 */
package com.alrenix.lawapp.api;

import com.alrenix.finance.api.model.InvestRecord;
import com.alrenix.lawapp.utils.http.HttpClient2;
import com.obveren.core.http.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class InvestInfoApi {
    public static Call getInvestInfo(String dateTime, HttpCallback<List<InvestRecord>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("date_time", dateTime);
        return HttpClient2.getDefaultInstance().get("https://app.finance.example/channelPage/appInvestInfo", params, callback);
    }
}
