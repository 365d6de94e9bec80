package com.alrenix.finance.api.service;

import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.BankLimitModel;
import com.alrenix.finance.api.model.FinanceBankInfoModel;
import com.alrenix.finance.api.model.FinanceThirdPlatformInfoModel;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Bank lookups. The card lookup and the third-platform info are served under proxy/tyf/ (plain
 * replies in the code/message/data envelope), the recharge limits under proxy/capital/.
 * Paths named here (the original ones are not known):
 *   GET bank/cardInfo            reqBankInfo
 *   GET bank/rechargeLimit       reqRechargeLimit
 *   GET u/thirdPlatform/info     reqThirdPfInfo
 */
public interface BankService {

	//根据卡号查询银行信息
	@GET("bank/cardInfo")
	Observable<ApiResult<FinanceBankInfoModel>> reqBankInfo(@Query("accessToken") String accessToken,
													  @Query("terminal") String terminal,
													  @Query("cardNo") String cardNo);

	//银行充值限额
	@GET("bank/rechargeLimit")
	Observable<ArrayList<BankLimitModel>> reqRechargeLimit(@Query("accessToken") String accessToken,
													  @Query("cardBindType") String cardBindType,
													  @Query("terminal") String terminal,
													  @Query("payCompanyNo") String payCompanyNo);

	//存管账户信息
	@GET("u/thirdPlatform/info")
	Observable<ApiResult<FinanceThirdPlatformInfoModel>> reqThirdPfInfo();
}
