/*
 * Declares the Retrofit calls for pool, loan, plan and transfer products: lists and counts,
 * details, public records, ordering and payment, account summaries, returns and assorted content.
 * Every method returns an Observable, and every path is relative, so it resolves against the base
 * URL the service is built with. Ordering comes in groups. In each group a POST with a
 * caller-built body returns an OrderIdRequest, and GET and PUT calls then address the order
 * through an orderId path segment to read its result, pay or cancel. The transfer group has only
 * order and pay calls.
 */
package com.alrenix.finance.api.service;

import com.google.gson.internal.LinkedTreeMap;
import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.api.model.ActivityInfo;
import com.alrenix.finance.api.model.BillPage;
import com.alrenix.finance.api.model.CashbackModel;
import com.alrenix.finance.api.model.ChannelItem;
import com.alrenix.finance.api.model.ContactInfo;
import com.alrenix.finance.api.model.ContractModel;
import com.alrenix.finance.api.model.CountSummary;
import com.alrenix.finance.api.model.CouponInfo;
import com.alrenix.finance.api.model.CouponLoanPageModel;
import com.alrenix.finance.api.model.CouponPage;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.FinanceBjcgAccountSummaryModel;
import com.alrenix.finance.api.model.FinanceBjcgEarnsModel;
import com.alrenix.finance.api.model.FinanceBjcgListItemDetailModel;
import com.alrenix.finance.api.model.FinanceBjcgTenderDetailModel;
import com.alrenix.finance.api.model.InvestPlanListModel;
import com.alrenix.finance.api.model.InvestRecordResponse;
import com.alrenix.lawapp.model.InviteInfo;
import com.alrenix.finance.api.model.LoanListPage;
import com.alrenix.finance.api.model.LoanProductPage;
import com.alrenix.finance.api.model.LoanProductPage2;
import com.alrenix.finance.api.model.OrderIdRequest;
import com.alrenix.finance.api.model.OrderPage;
import com.alrenix.finance.api.model.ProductDescriptionModel;
import com.alrenix.finance.api.model.ProductDetail;
import com.alrenix.finance.api.model.ProductListModel;
import com.alrenix.finance.api.model.ProductListResponse;
import com.alrenix.finance.api.model.ProfitSummary;
import com.alrenix.finance.api.model.RecommendBid;
import com.alrenix.finance.api.model.RecommendBidList;
import com.alrenix.finance.api.model.RepayPlan2;
import com.alrenix.finance.api.model.RepaymentListResponse;
import com.alrenix.finance.api.model.ResultMessage;
import com.alrenix.finance.api.model.RewardPage;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InvestService {

	/**
	 * 北交创新相关接口
	 */

	// 一站式定期-下单接口
	@POST("u/order")
	Observable<OrderIdRequest> reqTender(@Body RequestBody body);

	//一站式定期-结果页
	@GET("u/order/{orderId}")
	Observable<FinanceBjcgTenderDetailModel> reqTenderInfo(@Path("orderId") String orderId);

	//一站式定期-支付接口
	@PUT("u/order/{orderId}/pay")
	Observable<CouponInfo> reqTenderPay(@Path("orderId") String orderId, @Body RequestBody body);

	//一站式定期-取消支付
	@PUT("u/order/{orderId}/cancel")
	Observable<ApiResponse> reqCancelPay(@Path("orderId") String orderId);

	//计算器-标的期限
	@GET("dict/dicts")
	Observable<DictTypePage> reqGetSbListTabType(@Query("pageIndex") String pageIndex,
										 @Query("pageSize") String pageSize,
										 @Query("type") String type);

	//计算器-消费贷-单利/复利
	@GET("dict/dictByTypeAndCode")
	Observable<DictTypePage.DictItem> reqGetCalcStatus(@Query("type") String type,
											  @Query("code") String code);

	//标的列表
	@GET("pools")
	Observable<ProductListResponse> reqBicgListInfo(@Query("type") String type,
                                           @Query("displayTerminal") String displayTerminal);

	//标的列表-某项数量
	@GET("pools/countNum")
	Observable<CountSummary> reqListCount(@Query("type") String type);

	//标的列表item 详情
	@GET("pools/m/{id}")
	Observable<FinanceBjcgListItemDetailModel> reqBicgListItemInfo(@Path("id") String id);

	//标的详情-消费贷-标的介绍
	@GET("pools/productIntroduction")
	Observable<ProductDescriptionModel> reqBjcgProductIntroduction(@Query("poolId") String poolId);

	//标的详情-消费贷-借款记录
	@GET("loans/loanRecords/{poolId}")
	Observable<LoanProductPage2> reqBjcgInvestTxProductsList(@Path("poolId") String poolId,
                                                    @Query("pageSize") String pageSize,
                                                    @Query("pageIndex") String pageIndex);

	//标的详情-消费贷-标的详情-投标记录
	@GET("order/public/InvestRecords")
	Observable<RewardPage> reqBjcgDetailInvestRecordsList(@Query("poolId") String poolId,
                                                 @Query("pageSize") String pageSize,
                                                 @Query("pageIndex") String pageIndex);

	//标的详情-散标-投标记录
	@GET("order/loan/public/InvestRecords")
	Observable<RewardPage> reqBjcgSbDetailInvestRecordsList(@Query("loanInfoId") String loanInfoId,
                                                   @Query("pageSize") String pageSize,
                                                   @Query("pageIndex") String pageIndex);

	//标的详情-散标-项目介绍-标的页面
	@GET("loans/m/sanBiaoDetails/LoanExtDisclosedInfoSort/{id}")
	Observable<LinkedTreeMap<String, Object>> reqSbProIntroduceNew(@Path("id") String id,
														  @Query("transferType") String transferType);

	//标的详情-散标-项目介绍-计划页面
	@GET("plan/m/planDetails/planProjectInfoSort/{id}")
	Observable<LinkedTreeMap<String, Object>> reqPlanProIntroduceNew(@Path("id") String id);

	//标的详情-散标-还款记录
	@GET("loans/m/sanBiaoDetails/BorrowerRepyDetial/{id}")
	Observable<RepayPlan2> reqSbRepayRecords(@Path("id") String id);


	//一站式定期-检查特殊用户
	@GET("u/special")
	Observable<ContactInfo> reqGetSpecialStatus();

	//散标列表
	@GET("loans/list")
	Observable<LoanProductPage> reqGetSbList(@Query("pageIndex") int pageIndex,
									 @Query("pageSize") int pageSize,
									 @Query("loanTerm") String loanTerm,
									 @Query("loanStatus") String loanStatus,
									 @Query("loanType") String loanType,
									 @Query("orderBy") String orderBy,
                                     @Query("displayTerminal") String displayTerminal);

	//散标-标的数量
	@GET("loans/countNum")
	Observable<CountSummary> reqSbListCount(@Query("displayTerminal") String displayTerminal);

	//散标计划列表
	@GET("plan/list")
	Observable<ProductListModel> reqGetPlanList(@Query("pageIndex") String pageIndex,
									   @Query("pageSize") String pageSize,
									   @Query("serveTerm") String serveTerm,
									   @Query("planStatus") String planStatus,
									   @Query("orderBy") String orderBy,
									   @Query("planType") String planType,
									   @Query("type") String type,
                                       @Query("displayTerminal") String displayTerminal);

	//散标计划-标的数量
	@GET("plan/countNum")
	Observable<CountSummary> reqPlanListCount(@Query("displayTerminal") String displayTerminal);

	//最新排序计划列表
	@GET("plan/m/list/new")
	Observable<ProductListModel> reqGetNewBidsList(@Query("displayTerminal") String displayTerminal);

	//散标计划下线列表
	@GET("plan/m/list/over")
	Observable<ProductListModel> reqGetPlanOverList(@Query("pageIndex") int pageIndex,
										   @Query("pageSize") int pageSize);

	//散标列表 - 转让
	@GET("transferLoan/list")
	Observable<LoanProductPage> reqGetLzList(@Query("pageIndex") int pageIndex,
									@Query("pageSize") int pageSize,
									@Query("remainMonth") String remainMonth,
									@Query("status") String status,
									@Query("loanType") String loanType,
									@Query("orderBy") String orderBy,
									@Query("displayTerminal") String displayTerminal);

	//散标-转让 - 标的数量
	@GET("transferLoan/countNum")
	Observable<CountSummary> reqLzListCount(@Query("displayTerminal") String displayTerminal);

	//散标计划 - 标的详情
	@GET("plan/m/planDetails/{id}")
	Observable<ProductDetail> reqGetPlanDetail(@Path("id") String id);

	//散标标的 - 标的详情
	@GET("loans/m/sanBiaoDetails/{id}")
	Observable<ProductDetail> reqGetSbDetail(@Path("id") String id);

	//转让标的 - 标的详情
	@GET("transferLoan/app/{id}")
	Observable<ProductDetail> reqGetLzDetail(@Path("id") String id);

	//意向单-列表页面和点击页面;
	@GET("u/order/applyPurchase")
	Observable<OrderPage> reqBjcgInvestRecordsOfInvesting(@Query("startDate") String startDate,
												 @Query("endDate") String endDate,
												 @Query("pageIndex") String pageIndex,
												 @Query("pageSize") String pageSize);

	/**
	 * Requests the u/bills listing one page at a time. pageIndex, pageSize and type are all
	 * Strings, taken in that order and added to the query string in that order, and a null type is
	 * left out. Example: pageIndex "1", pageSize "10" and type null request
	 * u/bills?pageIndex=1&pageSize=10. The loan counterpart, reqBjcgSbInvestRecords on
	 * u/loan/bills, takes the same three parameters in the same order but is parsed as BillPage
	 * instead of CouponPage.
	 */
	@GET("u/bills")
	Observable<CouponPage> reqBjcgInvestRecords(@Query("pageIndex") String pageIndex,
                                       @Query("pageSize") String pageSize,
                                       @Query("type") String type);

	//我的账户-账户概览
	@GET("u/m/myAccount/accountSummary")
	Observable<FinanceBjcgAccountSummaryModel> reqBjcgAccountSummary();

	//我的账户-收益列表
	@GET("u/revenues")
	Observable<List<FinanceBjcgEarnsModel>> reqBjcgRevenueList();

	/**
	 * 散标标的接口
	 */

	//散标-下单接口
	@POST("u/order/loan/sanbiao")
	Observable<OrderIdRequest> reqSbTenderId(@Body RequestBody body);

	//散标-结果页
	@GET("u/order/loan/info/{orderId}")
	Observable<FinanceBjcgTenderDetailModel> reqSbTenderInfo(@Path("orderId") String orderId);

	//散标-支付接口
	@PUT("u/order/loan/sanbiao/{orderId}/pay")
	Observable<CouponInfo> reqSbTenderPay(@Path("orderId") String orderId, @Body RequestBody body);

	//散标-支付接口 - 极
	@PUT("u/order/loan/sanbiao/{orderId}/pay/geetest")
	Observable<CouponInfo> reqSbTenderPayGee(@Path("orderId") String orderId, @Body RequestBody body);

	//散标-取消支付
	@PUT("u/order/loan/{orderId}/cancel")
	Observable<ApiResponse> reqSbCancelPay(@Path("orderId") String orderId);

	//散标-我的账户-近期回款记录
	@GET("u/myAccount/loan/recentPaymentRecord")
	Observable<RepaymentListResponse> reqSbPaymentBillList();

	//我的账户-近期回款记录
	@GET("u/myAccount/recentPaymentRecord")
	Observable<RepaymentListResponse> reqBjcgPaymentBillList();

	//散标-我的账户-借款记录-列表接口
	@GET("u/loan/bills")
	Observable<BillPage> reqBjcgSbInvestRecords(@Query("pageIndex") String pageIndex,
                                       @Query("pageSize") String pageSize,
                                       @Query("type") String type);

	//散标-意向单
	@GET("u/order/loan/applyPurchase")
	Observable<OrderPage> reqBjcgSbInvestRecordsOfInvesting(@Query("startDate") String startDate,
												   @Query("endDate") String endDate,
												   @Query("pageIndex") String pageIndex,
												   @Query("pageSize") String pageSize);

	/**
	 * 计划相关接口
	 */
	//计划-下单接口
	@POST("u/order/plan")
	Observable<OrderIdRequest> reqPlanTender(@Body RequestBody body);

	//计划-结果页
	@GET("u/order/plan/{orderId}")
	Observable<FinanceBjcgTenderDetailModel> reqPlanTenderInfo(@Path("orderId") String orderId);

	//计划-支付接口
	@PUT("u/order/plan/{orderId}/pay")
	Observable<CouponInfo> reqPlanTenderPay(@Path("orderId") String orderId, @Body RequestBody body);


	//计划-支付接口 - 极验
	@PUT("u/order/plan/{orderId}/pay/geetest")
	Observable<CouponInfo> reqPlanTenderPayGee(@Path("orderId") String orderId, @Body RequestBody body);


	//计划-取消支付
	@PUT("u/order/plan/{orderId}/cancel")
	Observable<ApiResponse> reqPlanCancelPay(@Path("orderId") String orderId);

	//计划详情-投标记录
	@GET("u/order/plan/public/InvestRecords")
	Observable<RewardPage> reqBjcgPlanDetailInvestRecordsList(@Query("planId") String planId,
													 @Query("pageIndex") String pageIndex,
													 @Query("pageSize") String pageSize);

	//计划详情-借款列表
	@GET("u/order/plan/public/loanList")
	Observable<LoanListPage> reqBjcgPlanDetailProductsList(@Query("planId") String planId,
												  @Query("pageIndex") String pageIndex,
												  @Query("pageSize") String pageSize);

	//计划列表页面
	@GET("u/order/plan/userInvestList")
	Observable<InvestPlanListModel> reqPlanInvestRecords(@Query("pageIndex") String pageIndex,
								    			@Query("pageSize") String pageSize);

	//计划当页投资详情
	@GET("u/order/plan/userInvestDetailList")
	Observable<CouponLoanPageModel> reqPlanInvestRecordsDetail(@Query("orderId") String orderId,
								    			      @Query("pageIndex") String pageIndex,
												      @Query("pageSize") String pageSize);

	//计划列表-服务协议接口
	@GET("contract/plan/contractsByOrderId/{orderId}")
	Observable<ContractModel> reqPlanInvestRecordsDetailRules(@Path("orderId") String orderId);

	//获取订单的优惠券收益或返现金额
	@GET("coupon/couponProfitOrCashbackAmount")
	Observable<CashbackModel> reqPlanCouponDetail(@Query("orderId") String orderId);

	/**
	 * 一站式随心投接口
	 */

	//一站式随心投 - 标的列表
	@GET("pools/optionalProduct")
	Observable<RecommendBid> reqRecommendBidInfo(@Query("id") String id);

	//一站式随心投 - 选择列表
	@GET("pools/list")
	Observable<RecommendBidList> reqRecommendBidList(@Query("type") String type);

	/**
	 * 历史收益接口
	 */
	//获取历史收益
	@GET("u/myAccount/historicalProfit")
	Observable<ProfitSummary> reqHistoryEarns();

	/**
	 * 风险测评接口
	 */
	//风险测评接口
	@GET("loans/riskGradeMatchSituation")
	Observable<ResultMessage> reqRiskType(@Query("borrowerRiskGrade") String borrowerRiskGrade);

	/**
	 * 充值提现接口
	 */
	//获取充值或提现状态
	@GET("u/rechargeAndWithdraw")
	Observable<List<ChannelItem>> reqRechargeOrWithdrawStatus(@Query("type") String type,
                                                     @Query("loanBank") String loanBank);

	/**
	 * 债权转让接口
	 */
	//债权转让下单接口
	@POST("u/order/loan/zhuanrang")
	Observable<OrderIdRequest> reqLzTenderId(@Body RequestBody body);

	//债权转让下单接口支付接口
	@PUT("u/order/loan/zhuanrang/{orderId}/pay")
	Observable<CouponInfo> reqLzTenderPay(@Path("orderId") String orderId, @Body RequestBody body);

	//债权转让下单接口支付接口 - 极
	@PUT("u/order/loan/zhuanrang/{orderId}/pay/geetest")
	Observable<CouponInfo> reqLzTenderPayGee(@Path("orderId") String orderId, @Body RequestBody body);


	/**
	 * 投资播报接口
	 */
	//投资下单播报
	@GET("myInvest/investSeconds")
	Observable<InvestRecordResponse> reqHisInvestRecords(@Query("pageNo") String pageNo,
                                                @Query("pageSize") String pageSize,
                                                @Query("productType") String productType,
                                                @Query("displayType") String displayType);

	/**
	 * 其他接口
	 */
	//用户投资规则
	@GET("app/operation/protocol/list")
	Observable<RulesConfigModel> reqGetProtocolList();


	/**
	 * 分享接口
	 */
	//获取分享文案 | 分享路由
	@GET("u/inviteFriends")
	Observable<InviteInfo> reqShareInfo();

	/**
	 * 宝标文案
	 */
	//获取宝标文案
	@GET("order/loan/m/public/baobiaoRules")
	Observable<ActivityInfo> reqBaoBiaoWenAn(@Query("loanInfoId") String loanInfoId);

}
