package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.UserInfo2;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts to the same shared endpoint as the other body-dispatched services; the body selects the
 * action.
 */
public interface UserInfoService {
	//账户详情
	@POST("clientInterface.do")
	Observable<UserInfo2> reqUserInfo(@Body RequestBody params);
}
