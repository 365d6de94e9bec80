package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.UrlCodeInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts to the same shared endpoint as the other body-dispatched services; the body selects the
 * action.
 */
public interface RealNameService {
	//实名认证状态
	@POST("clientInterface.do")
	Observable<UrlCodeInfo> reqRealNameStatus(@Body RequestBody params);
}
