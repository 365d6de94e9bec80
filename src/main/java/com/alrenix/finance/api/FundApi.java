/*
 * Fetches an enterprise real-name authorization result through a FundService built once with the
 * ApiResult converter, so callers receive the unwrapped data object.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.AuthorizationSummary;
import com.alrenix.finance.api.service.FundService;

import io.reactivex.Observable;

public class FundApi {
    private static FundService fundApi =
            ApiClient.createServiceWithApiResult(FundService.class,
                    "https://jrcg.finance.example/proxy/fund/");

    //获取企业实名认证结果
    public static Observable<AuthorizationSummary> getBusinessAuthStatus(String type) {
        return fundApi.reqBusinessAuthStatus(type);
    }

}
