package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.HomeEntries;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * Feature switches of the finance entries, on the jrm host.
 * Path named here (the original one is not known):
 *   GET app/btnControl  reqBtnControlInfo
 */
public interface BtnControlService {

	//按钮控制信息
	@GET("app/btnControl")
	Observable<HomeEntries> reqBtnControlInfo();
}
