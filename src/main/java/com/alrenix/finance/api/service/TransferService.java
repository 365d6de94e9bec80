package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.FinanceBjcgTransferListModel;
import com.alrenix.finance.api.model.LoanInfoPage;
import com.alrenix.finance.api.model.TransferOrderPage;
import com.alrenix.finance.api.model.TransferPoolPage;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Claim transfers. The bjcg calls sit under proxy/trc_bjcg/ beside InvestService; the two
 * methods with a RequestBody post to proxy/txcms/clientInterface.do, which picks the action from
 * the body's "method".
 * Paths named here (the original ones are not known):
 *   GET  u/transfer/list                            reqGetTransferList
 *   GET  u/transfer/{loanId}                        reqGetTransferDetail
 *   POST u/transfer/apply                           reqPostTransferApply
 *   PUT  u/transfer/{loanId}/cancel                 reqCancleTransfer
 *   GET  u/transfer/loan/list                       reqGetSbTransferList
 *   GET  u/transfer/loan/{loanId}                   reqGetSbTransferDetail
 *   POST u/transfer/loan/apply                      reqSbPostTransferApply
 *   PUT  u/transfer/loan/{loanId}/cancel            reqCancleSbTransfer
 *   GET  u/transfer/plan/list                       reqGetPlanTransferList
 *   GET  u/transfer/plan/{subId}/items              reqGetPlanTransferItemList
 *   GET  u/transfer/plan/{subId}/items/{orderNo}    reqGetPlanTransferDetail
 *   POST u/transfer/plan/apply                      reqPlanPostTransferApply
 *   PUT  u/transfer/plan/cancel                     reqCanclePlanTransfer
 */
public interface TransferService {

	//可转让的债权列表
	@GET("u/transfer/list")
	Observable<FinanceBjcgTransferListModel> reqGetTransferList(@Query("pageIndex") String pageIndex,
														   @Query("pageSize") String pageSize);

	//可转让的债权详情
	@GET("u/transfer/{loanId}")
	Observable<FinanceBjcgTransferListModel.DetailBean> reqGetTransferDetail(@Path("loanId") String loanId);

	//申请转让
	@POST("u/transfer/apply")
	Observable<ApiResponse> reqPostTransferApply(@Query("terminalNo") String terminalNo,
											@Query("amount") String amount,
											@Query("loanId") String loanId);

	//取消转让申请
	@PUT("u/transfer/{loanId}/cancel")
	Observable<ApiResponse> reqCancleTransfer(@Path("loanId") String loanId);

	//可转让的债权列表--电子化
	@GET("u/transfer/loan/list")
	Observable<FinanceBjcgTransferListModel> reqGetSbTransferList(@Query("pageIndex") String pageIndex,
															 @Query("pageSize") String pageSize);

	//可转让的债权详情--电子化
	@GET("u/transfer/loan/{loanId}")
	Observable<FinanceBjcgTransferListModel.DetailBean> reqGetSbTransferDetail(@Path("loanId") String loanId);

	//申请转让--电子化
	@POST("u/transfer/loan/apply")
	Observable<ApiResponse> reqSbPostTransferApply(@Query("terminalNo") String terminalNo,
											  @Query("amount") String amount,
											  @Query("loanId") String loanId);

	//取消转让申请--电子化
	@PUT("u/transfer/loan/{loanId}/cancel")
	Observable<ApiResponse> reqCancleSbTransfer(@Path("loanId") String loanId);

	//可转计划列表
	@GET("u/transfer/plan/list")
	Observable<TransferPoolPage> reqGetPlanTransferList(@Query("pageIndex") String pageIndex,
													@Query("pageSize") String pageSize);

	//可转计划内资产
	@GET("u/transfer/plan/{subId}/items")
	Observable<TransferOrderPage> reqGetPlanTransferItemList(@Path("subId") String subId,
														 @Query("pageIndex") String pageIndex,
														 @Query("pageSize") String pageSize);

	//计划内资产转让详情
	@GET("u/transfer/plan/{subId}/items/{orderNo}")
	Observable<FinanceBjcgTransferListModel.DetailBean> reqGetPlanTransferDetail(@Path("subId") String subId,
																			@Path("orderNo") String orderNo);

	//多资产计划转让申请
	@POST("u/transfer/plan/apply")
	Observable<ApiResponse> reqPlanPostTransferApply(@Query("terminalNo") String terminalNo,
												@Query("applyAmount") String applyAmount,
												@Query("orderNo") String orderNo,
												@Query("subId") String subId);

	//取消多资产计划转让申请
	@PUT("u/transfer/plan/cancel")
	Observable<ApiResponse> reqCanclePlanTransfer(@Query("orderNo") String orderNo,
											 @Query("subId") String subId);

	//债权转让列表（老系统）
	@POST("clientInterface.do")
	Observable<LoanInfoPage> reqTxTransferList(@Body RequestBody params);

	//取消债权转让（老系统）
	@POST("clientInterface.do")
	Observable<ApiResponse> cancelTxTransfer(@Body RequestBody params);
}
