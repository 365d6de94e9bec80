/*
 * Declares three GET calls that take no parameters, for guide content, a pay-result model and the
 * top banner, each resolved against the base URL the service is built with.
 */
package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.Banner;
import com.alrenix.finance.api.model.FinanceAuthenGuideModel;
import com.alrenix.finance.api.model.FinanceBjcgPayResultModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface GuideService {

	@GET("channelPage/newUserBoot")
	Observable<FinanceAuthenGuideModel> reqAuthenGuide();

	@GET("message/fff/active")
	Observable<FinanceBjcgPayResultModel> reqGetPayResultModel();

	//享贷的顶部banner信息
	@GET("channelPage/userGuidance")
	Observable<Banner> reqAuthenGuideNew();

}
