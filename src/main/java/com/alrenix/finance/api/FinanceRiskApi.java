/*
 * Queries risk assessment data through one RiskService client whose base address comes from
 * UrlConstants.CONTENT_WEB_URL: survey frequency, risk level, auto-tender authorization status and
 * dynamic configuration. Its client field is final, unlike the client fields of the other API
 * classes here.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.BusinessTypeList;
import com.alrenix.finance.api.model.RiskLevelModel;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.api.service.RiskService;
import com.alrenix.finance.c.UrlConstants;

import io.reactivex.Observable;

/**
 * File FinanceRiskApi
 * 风险评测相关的接口
 */

public class FinanceRiskApi {

    private static final RiskService riskClient = ApiClient.createServiceWithOutputResult(RiskService.class, UrlConstants.CONTENT_WEB_URL);

    /**
     * 查询评测频率
     */
    public static Observable<SubscriptionItem> getQuestionSurveyFrequency() {
        return riskClient.reqQuestionSurveyFrequency();
    }

    /**
     * 查询风险等级
     */
    public static Observable<RiskLevelModel> getRiskLevel() {
        return riskClient.reqRiskLevel();
    }

    /**
     * 查询自动投标授权状态
     */
    public static Observable<SubscriptionItem> getAutoTenderStatus() {
        // Shares the SubscriptionItem reply type with getQuestionSurveyFrequency but calls a
        // separate service method.
        return riskClient.reqAutoTenderStatus();
    }

    /**
     * 动态属性查询
     */
    public static Observable<BusinessTypeList> getDynamicConfigFour() {
        // Both dynamic-config queries send "1" first and differ only in the second value: "4"
        // here, "5" in getDynamicConfigFive.
        return riskClient.reqDynamicConfig("1", "4");
    }

    /**
     * 动态属性查询
     */
    public static Observable<BusinessTypeList> getDynamicConfigFive() {
        return riskClient.reqDynamicConfig("1", "5");
    }

}
