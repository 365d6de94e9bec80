/*
 * Builds the revenue service once against the JRM base URL with the ApiResult factory, and exposes
 * one call whose body carries only a method field set to "getRevenueList".
 */
package com.alrenix.finance.api;

import com.alrenix.finance.AppConfig;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.EarningsSummary;
import com.alrenix.finance.api.service.RevenueService;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * 收益接口
 */
public class RevenueApi {

    public static RevenueService revenueService;

    static {
        revenueService = ApiClient.createServiceWithApiResult(RevenueService.class, AppConfig.JRM_URL);
    }

    public static Observable<EarningsSummary> getRevenueList() {
        RequestBody fooBody = ApiClient.newRequestBuilder("method", "getRevenueList").build();
        return revenueService.reqRevenueList(fooBody);
    }

}
