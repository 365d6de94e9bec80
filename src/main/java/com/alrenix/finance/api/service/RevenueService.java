/*
 * Posts a caller-built RequestBody to clientInterface.do and emits the reply parsed as
 * EarningsSummary.
 */
package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.EarningsSummary;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RevenueService {
	//收益协议银行列表获取
	@POST("clientInterface.do")
	Observable<EarningsSummary> reqRevenueList(@Body RequestBody params);
}
