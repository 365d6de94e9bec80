package com.alrenix.finance.api.alrenix;

import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.alrenix.model.AccountSecurityModel;
import com.alrenix.finance.api.alrenix.model.FinancePayOrderModel;
import com.alrenix.finance.api.alrenix.model.FundRecordData;
import com.alrenix.finance.api.http.ApiResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Account side of the depository flow, under proxy/alrenix/ on the jrcg host. Replies come back
 * whole (code/message/data), so callers read ApiResult.data, and payOrder reads code/message.
 * Paths named here (the original ones are not known):
 *   GET u/account/info             reqAccountInfo
 *   GET u/account/authenStatus     reqAuthenStatus
 *   GET u/account/security         reqAccountSecurity
 *   GET u/account/funds            reqFundList
 *   PUT u/order/{orderId}/pay      reqPayOrder
 */
public interface AlrenixService {

	//账户信息与实名状态
	@GET("u/account/info")
	Observable<ApiResult<AccountInfoModel>> reqAccountInfo();

	//授权状态
	@GET("u/account/authenStatus")
	Observable<ApiResult<AccountInfoModel>> reqAuthenStatus();

	//交易密码状态
	@GET("u/account/security")
	Observable<ApiResult<AccountSecurityModel>> reqAccountSecurity();

	//资金记录
	@GET("u/account/funds")
	Observable<ApiResult<FundRecordData>> reqFundList(@Query("pageIndex") String pageIndex,
												  @Query("pageSize") String pageSize,
												  @Query("actionType") String actionType);

	//订单支付，body: payPassword
	@PUT("u/order/{orderId}/pay")
	Observable<FinancePayOrderModel> reqPayOrder(@Path("orderId") String orderId, @Body RequestBody body);
}
