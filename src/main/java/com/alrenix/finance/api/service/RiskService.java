package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.BusinessTypeList;
import com.alrenix.finance.api.model.RiskLevelModel;
import com.alrenix.finance.api.model.SubscriptionItem;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Risk survey, risk level, auto-tender status and the dynamic account grid, under the content
 * web base (UrlConstants.CONTENT_WEB_URL).
 * Paths named here (the original ones are not known):
 *   GET u/riskSurvey/frequency   reqQuestionSurveyFrequency
 *   GET u/riskLevel              reqRiskLevel
 *   GET u/autoTender/status      reqAutoTenderStatus
 *   GET dynamicConfig            reqDynamicConfig
 */
public interface RiskService {

	//评测频率
	@GET("u/riskSurvey/frequency")
	Observable<SubscriptionItem> reqQuestionSurveyFrequency();

	//风险等级
	@GET("u/riskLevel")
	Observable<RiskLevelModel> reqRiskLevel();

	//自动投标授权状态
	@GET("u/autoTender/status")
	Observable<SubscriptionItem> reqAutoTenderStatus();

	//动态属性查询
	@GET("dynamicConfig")
	Observable<BusinessTypeList> reqDynamicConfig(@Query("platform") String platform,
											 @Query("position") String position);
}
