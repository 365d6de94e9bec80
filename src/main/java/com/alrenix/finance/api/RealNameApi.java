/*
 * Requests real-name status by posting the JSON body {"method":"getAuthenticStatus"} through a
 * shared RealNameService, whose replies OutputResult checks and unwraps from the
 * RESPONSECODE/OUTPUT envelope.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.UrlCodeInfo;
import com.alrenix.finance.api.service.RealNameService;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class RealNameApi {
	private static RealNameService realNameApi =
			ApiClient.createServiceWithOutputResult(RealNameService.class,
					"https://jrm.finance.example/");

	//享贷获取实名认证的状态
	public static Observable<UrlCodeInfo> getRealNameStatus() {
		RequestBody params = ApiClient.newRequestBuilder("method", "getAuthenticStatus").toRequestBody();
		return realNameApi.reqRealNameStatus(params);
	}
}
