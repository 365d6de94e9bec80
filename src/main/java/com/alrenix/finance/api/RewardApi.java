/*
 * Wraps RewardService calls for invite rewards, friend lists, commission data and a reward-code
 * lookup. Two instances are built once in the static block. The paged and summary calls use the
 * one under the JRCG proxy path, while getRewardCode goes through a second instance on a host
 * hard-coded here rather than read from AppConfig.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.AppConfig;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.CommissionPage;
import com.alrenix.finance.api.model.FinanceRewardModel;
import com.alrenix.finance.api.model.InviteRewardModel;
import com.alrenix.finance.api.model.UserListResponse;
import com.alrenix.finance.api.service.RewardService;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

public class RewardApi {

    private static RewardService rewardService;
    private static RewardService passportService;

    static {
        rewardService = ApiClient.createServiceWithOutputResult(RewardService.class, AppConfig.JRCG_URL + "proxy/trc_bjcg/");
        passportService = ApiClient.createService(RewardService.class, "https://passport.lender.example/");
    }

    /**
     * 获取邀请奖励
     *
     * @param pnum：起始页数
     */
    public static Observable<InviteRewardModel> getRewardInfo(int pnum) {
        // Page size is fixed at 10 for every paged call in this class, so pnum only chooses which
        // page is fetched.
        return rewardService.reqRewardInfo(pnum, 10);
    }

    /**
     * 获取朋友列表
     *
     * @param pnum：起始页数
     */
    public static Observable<UserListResponse> getFriendsList(int pnum) {
        return rewardService.reqFriendsList(pnum, 10);
    }

    /**
     * 获取简易版佣金数据
     */
    public static Observable<FinanceRewardModel> getRewardSummary() {
        return rewardService.reqRewardSummary();
    }

    /**
     * 获取佣金详情
     *
     * @param startDate：开始时间
     * @param endDate：结束时间
     * @param pnum：起始页数
     */
    public static Observable<CommissionPage> getRewardDetail(String startDate, String endDate, int pnum) {
        // The dates pass through as the given strings, with no format check in this class.
        return rewardService.reqRewardDetail(startDate, endDate, pnum, 10);
    }

    /**
     * 获取邀请战友奖励码
     */
    public static Observable<LinkedHashMap<String, Object>> getRewardCode(String id) {
        return passportService.reqRewardCode(id);
    }

}
