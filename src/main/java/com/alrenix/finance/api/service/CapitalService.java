package com.alrenix.finance.api.service;

import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.ActionConfig;
import com.alrenix.finance.api.model.AuthorizationInfo;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.api.model.FinanceBjcgWithdrawFeeModel;
import com.alrenix.finance.api.model.FinanceBjcgWithdrawTimesModel;
import com.alrenix.finance.api.model.FinanceProvinceModel;
import com.alrenix.finance.api.model.Investor;
import com.alrenix.finance.api.model.PayOrderModel;
import com.alrenix.finance.api.model.PayTypeInfo;
import com.alrenix.finance.api.model.StatusResult;
import com.alrenix.finance.api.model.TransactionPage;
import com.alrenix.finance.api.model.VerifyResult;
import com.alrenix.lawapp.model.AccountBalance;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Depository capital account under proxy/capital/: real name and authorization, bank cards, pay
 * password, recharge and withdraw, balances, fund list. The ones that return String answer with
 * the bank page (html form or url) the app opens next.
 * Paths named here (the original ones are not known):
 *   POST u/activate                     reqActivateUser
 *   POST u/oauth                        reqAuthenOauth
 *   POST u/authen/smsCode               reqAuthenSmsCode
 *   GET  u/balance/available            reqAvailableBalance
 *   GET  bank/support                   reqBankSupportStatus
 *   POST u/bankCard/bind                reqBindBankCard
 *   GET  u/payPwd/exists                reqBjcgCheckPayPwd
 *   GET  u/fund/list                    reqBjcgFundList
 *   PUT  u/payPwd                       reqBjcgSetPayPwd
 *   GET  u/authen/info                  reqBjcgUserAuthenInfo
 *   GET  u/blackList                    reqBlackList
 *   POST u/business/oauth               reqBusinessOauthSubmit
 *   PUT  u/payPwd/find                  reqFindPaypwd
 *   GET  recharge/routers               reqGetRechargeRouter
 *   POST u/payPwd/smsCode               reqGetSmsCode
 *   GET  u/trade/status                 reqGetTradeStatus
 *   GET  u/balance                      reqGetUserBalanceInfo
 *   GET  withdraw/fee                   reqGetWithdrawFeeInfo
 *   GET  u/withdraw/times               reqGetWithdrawTimes
 *   PUT  u/payPwd/modify                reqModifyPaypwd
 *   POST u/recharge                     reqPostRecharge
 *   POST u/recharge/submit              reqPostRechargeSubmit
 *   POST u/withdraw                     reqPostWithdraw
 *   GET  bank/provinces                 reqProvinceList
 *   GET  authorize/content              reqQueryAuthData, reqQueryAuthenRulesContent
 *   POST u/authorize/submit             reqQueryAuthDataSubmit
 *   GET  u/oauth/status                 reqQueryUserOauthStatus
 *   POST u/payPwd/reset                 reqResetPayPwd
 *   POST u/authen/default               reqSubmitAuthenDefaultInfo
 *   POST u/authen/rules                 reqSubmitAuthenInfoForRules
 *   POST u/authen/smsCode/submit        reqSubmitAuthenSmsCode
 *   POST u/bankCard/bind/submit         reqSubmitBindBankCard
 *   POST u/bankCard/unbind              reqUnbindBankCard
 *   POST u/payPwd/smsCode/verify        reqVerifyMsgCode
 *   POST u/payPwd/verify                reqVerifyPaypwd
 */
public interface CapitalService {

	//用户开户
	@POST("u/activate")
	Observable<String> reqActivateUser(@Body RequestBody body);

	//授权
	@POST("u/oauth")
	Observable<ApiResponse> reqAuthenOauth(@Body RequestBody body);

	//提交认证信息并请求验证码
	@POST("u/authen/smsCode")
	Observable<String> reqAuthenSmsCode(@Query("ssoId") String ssoId,
								   @Query("certificateType") String certificateType,
								   @Query("certificateNo") String certificateNo,
								   @Query("preMobile") String preMobile,
								   @Query("cardType") String cardType,
								   @Query("cardNo") String cardNo,
								   @Query("payCompanyNo") String payCompanyNo,
								   @Query("bankDepositName") String bankDepositName,
								   @Query("terminal") String terminal,
								   @Query("cusType") String cusType);

	//可用余额
	@GET("u/balance/available")
	Observable<AccountBalance> reqAvailableBalance();

	//银行是否支持
	@GET("bank/support")
	Observable<ApiResponse> reqBankSupportStatus(@Query("bankCode") String bankCode,
											@Query("terminal") String terminal);

	//绑定银行卡--申请
	@POST("u/bankCard/bind")
	Observable<String> reqBindBankCard(@Body RequestBody body);

	//是否存在交易密码
	@GET("u/payPwd/exists")
	Observable<Boolean> reqBjcgCheckPayPwd();

	//资金流水
	@GET("u/fund/list")
	Observable<ApiResult<TransactionPage>> reqBjcgFundList(@Query("type") String type,
													   @Query("subType") String subType,
													   @Query("startTime") String startTime,
													   @Query("endTime") String endTime,
													   @Query("pageIndex") String pageIndex,
													   @Query("pageSize") String pageSize);

	//设置交易密码
	@PUT("u/payPwd")
	Observable<ApiResponse> reqBjcgSetPayPwd(@Query("newPayPwd") String newPayPwd);

	//用户认证信息
	@GET("u/authen/info")
	Observable<ApiResult<BankCardInfo>> reqBjcgUserAuthenInfo();

	//黑名单
	@GET("u/blackList")
	Observable<String> reqBlackList();

	//企业授权
	@POST("u/business/oauth")
	Observable<String> reqBusinessOauthSubmit(@Body RequestBody body);

	//找回交易密码
	@PUT("u/payPwd/find")
	Observable<ApiResponse> reqFindPaypwd(@Query("idCard") String idCard,
									 @Query("mobileCode") String mobileCode);

	//充值路由
	@GET("recharge/routers")
	Observable<ArrayList<PayTypeInfo>> reqGetRechargeRouter(@Query("terminal") String terminal);

	//找回交易密码-发送短信验证码
	@POST("u/payPwd/smsCode")
	Observable<ApiResponse> reqGetSmsCode();

	//交易状态
	@GET("u/trade/status")
	Observable<StatusResult> reqGetTradeStatus();

	//账户余额
	@GET("u/balance")
	Observable<AccountBalance> reqGetUserBalanceInfo();

	//提现手续费
	@GET("withdraw/fee")
	Observable<ArrayList<FinanceBjcgWithdrawFeeModel>> reqGetWithdrawFeeInfo();

	//免费提现次数
	@GET("u/withdraw/times")
	Observable<ArrayList<FinanceBjcgWithdrawTimesModel>> reqGetWithdrawTimes();

	//修改交易密码
	@PUT("u/payPwd/modify")
	Observable<ApiResponse> reqModifyPaypwd(@Query("oldPayPwd") String oldPayPwd,
									   @Query("newPayPwd") String newPayPwd);

	//充值下单
	@POST("u/recharge")
	Observable<PayOrderModel> reqPostRecharge(@Query("amount") String amount,
										 @Query("certificateNo") String certificateNo,
										 @Query("terminal") String terminal,
										 @Query("returnUrl") Object returnUrl);

	//充值确认
	@POST("u/recharge/submit")
	Observable<ApiResponse> reqPostRechargeSubmit(@Query("payType") String payType,
											 @Query("ssoId") String ssoId,
											 @Query("rechargeAccount") String rechargeAccount,
											 @Query("terminal") String terminal,
											 @Query("requestNo") String requestNo);

	//提现
	@POST("u/withdraw")
	Observable<ApiResponse> reqPostWithdraw(@Query("withdrawalAmount") String withdrawalAmount,
									   @Query("certificateNo") String certificateNo,
									   @Query("payCardNo") String payCardNo,
									   @Query("terminal") String terminal,
									   @Query("returnUrl") String returnUrl);

	//银行支持的省市
	@GET("bank/provinces")
	Observable<ArrayList<FinanceProvinceModel>> reqProvinceList();

	//授权文案配置
	@GET("authorize/content")
	Observable<ActionConfig> reqQueryAuthData(@Query("code") String code);

	//提交授权数据
	@POST("u/authorize/submit")
	Observable<ApiResponse> reqQueryAuthDataSubmit();

	//开户授权协议
	@GET("authorize/content")
	Observable<Investor> reqQueryAuthenRulesContent(@Query("code") String code);

	//授权状态：1平台 2企业 100个人
	@GET("u/oauth/status")
	Observable<AuthorizationInfo> reqQueryUserOauthStatus(@Query("type") String type);

	//重置交易密码
	@POST("u/payPwd/reset")
	Observable<String> reqResetPayPwd(@Body RequestBody body);

	//提交默认认证信息
	@POST("u/authen/default")
	Observable<ApiResponse> reqSubmitAuthenDefaultInfo();

	//提交认证信息
	@POST("u/authen/rules")
	Observable<String> reqSubmitAuthenInfoForRules(@Body RequestBody body);

	//提交认证验证码
	@POST("u/authen/smsCode/submit")
	Observable<ApiResponse> reqSubmitAuthenSmsCode(@Query("originOrderNo") String originOrderNo,
											  @Query("identifyingCode") String identifyingCode,
											  @Query("terminal") String terminal);

	//绑定银行卡--提交
	@POST("u/bankCard/bind/submit")
	Observable<ApiResponse> reqSubmitBindBankCard(@Body RequestBody body);

	//解绑银行卡
	@POST("u/bankCard/unbind")
	Observable<ApiResponse> reqUnbindBankCard(@Body RequestBody body);

	//找回交易密码-短信验证码验证
	@POST("u/payPwd/smsCode/verify")
	Observable<VerifyResult> reqVerifyMsgCode(@Query("mobileCode") String mobileCode);

	//交易密码验证
	@POST("u/payPwd/verify")
	Observable<VerifyResult> reqVerifyPaypwd(@Query("payPwd") String payPwd);
}
