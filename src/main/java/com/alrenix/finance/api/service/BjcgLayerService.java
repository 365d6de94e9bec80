package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.CoverInfo;
import com.alrenix.finance.api.model.NavigationUrls;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * Activity overlay and the per-tab overlay urls, under proxy/bjcg/.
 * Paths named here (the original ones are not known):
 *   GET layer/active        reqGetActiveLayer
 *   GET layer/serverStatus  reqGetServerStatus
 */
public interface BjcgLayerService {

	//活动蒙层
	@GET("layer/active")
	Observable<CoverInfo> reqGetActiveLayer();

	//各页签的蒙层地址
	@GET("layer/serverStatus")
	Observable<NavigationUrls> reqGetServerStatus();
}
