package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.GrowthInfo;
import com.alrenix.finance.api.model.PopupInfo;
import com.alrenix.finance.api.model.PopupMessageInfo;
import com.alrenix.finance.api.model.VipInfo;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Home popups, gifts and member level, under proxy/member/biz/.
 * Paths named here (the original ones are not known):
 *   GET  popup/query     reqGetQueryDetail
 *   POST popup/close     reqClose
 *   POST popup/gift      reqGetGift
 *   GET  u/growth        reqGetVipLevelInfo
 *   GET  u/svip          reqSvip
 */
public interface PopupService {

	//查询弹窗
	@GET("popup/query")
	Observable<PopupMessageInfo> reqGetQueryDetail(@Query("subChannel") String subChannel);

	//关闭弹窗，body: popType
	@POST("popup/close")
	Observable<ApiResponse> reqClose(@Body RequestBody body);

	//领取礼包，body: popType/userEid/subChannel
	@POST("popup/gift")
	Observable<PopupInfo> reqGetGift(@Body RequestBody body);

	//会员成长等级
	@GET("u/growth")
	Observable<GrowthInfo> reqGetVipLevelInfo();

	//SVIP信息
	@GET("u/svip")
	Observable<VipInfo> reqSvip();
}
