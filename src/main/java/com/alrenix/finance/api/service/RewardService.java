package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.CommissionPage;
import com.alrenix.finance.api.model.FinanceRewardModel;
import com.alrenix.finance.api.model.InviteRewardModel;
import com.alrenix.finance.api.model.UserListResponse;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Invite rewards and commissions under proxy/trc_bjcg/; reqRewardCode is served by the passport
 * host.
 * Paths named here (the original ones are not known):
 *   GET u/invite/friends          reqFriendsList
 *   GET u/invite/rewards          reqRewardInfo
 *   GET u/invite/commissions      reqRewardDetail
 *   GET u/invite/rewardSummary    reqRewardSummary
 *   GET user/rewardCode           reqRewardCode
 */
public interface RewardService {

	//邀请的好友
	@GET("u/invite/friends")
	Observable<UserListResponse> reqFriendsList(@Query("pageIndex") int pageIndex,
										   @Query("pageSize") int pageSize);

	//邀请奖励
	@GET("u/invite/rewards")
	Observable<InviteRewardModel> reqRewardInfo(@Query("pageIndex") int pageIndex,
										   @Query("pageSize") int pageSize);

	//佣金详情
	@GET("u/invite/commissions")
	Observable<CommissionPage> reqRewardDetail(@Query("startDate") String startDate,
										  @Query("endDate") String endDate,
										  @Query("pageIndex") int pageIndex,
										  @Query("pageSize") int pageSize);

	//简易版佣金数据
	@GET("u/invite/rewardSummary")
	Observable<FinanceRewardModel> reqRewardSummary();

	//邀请战友奖励码
	@GET("user/rewardCode")
	Observable<LinkedHashMap<String, Object>> reqRewardCode(@Query("id") String id);
}
