/*
 * Builds one GuideService on first use, rooted at the trcactiveweb proxy path under the JR base
 * URL. It exposes three argument-free pass-through calls that return the service's Observables
 * without subscribing, so the service interface alone defines each request.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.AppConfig;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.Banner;
import com.alrenix.finance.api.model.FinanceAuthenGuideModel;
import com.alrenix.finance.api.model.FinanceBjcgPayResultModel;
import com.alrenix.finance.api.service.GuideService;

import io.reactivex.Observable;

/**
 * 实名认证引导相关接口
 */

public class AuthenGuideApi {

    private static GuideService guideService;

    static {
        // The path is joined without a separator because JR_URL already ends in a slash.
        guideService = ApiClient.createServiceWithOutputResult(GuideService.class, AppConfig.JR_URL +"proxy/trcactiveweb/");
    }

    /**
     * 获取实名认证引导页协议
     */
    public static Observable<FinanceAuthenGuideModel> getAuthenGuide() {
        return guideService.reqAuthenGuide();
    }

    /**
     * 获取实名认证引导页Banner
     */
    public static Observable<Banner> getAuthenGuideNew() {
        return guideService.reqAuthenGuideNew();
    }

    public static Observable<FinanceBjcgPayResultModel> getPayResult(){
        return guideService.reqGetPayResultModel();
    }

}
