package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.AuthorizationSummary;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Enterprise authorization status, under proxy/fund/.
 * Path named here (the original one is not known):
 *   GET u/business/authStatus  reqBusinessAuthStatus
 */
public interface FundService {

	//企业实名认证结果
	@GET("u/business/authStatus")
	Observable<AuthorizationSummary> reqBusinessAuthStatus(@Query("type") String type);
}
