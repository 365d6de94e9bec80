package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.AccountDetailPage;
import com.alrenix.finance.api.model.AddressInfo;
import com.alrenix.finance.api.model.Detail;
import com.alrenix.finance.api.model.FinanceInvestDisModel;
import com.alrenix.finance.api.model.InvestProductDetail;
import com.alrenix.finance.api.model.InvestRecord;
import com.alrenix.finance.api.model.InvestRecordResponse;
import com.alrenix.finance.api.model.InviteSummary;
import com.alrenix.finance.api.model.LoanInfoPage;
import com.alrenix.finance.api.model.MessageListPage;
import com.alrenix.finance.api.model.NewsListPage;
import com.alrenix.finance.api.model.RebidListItemModel;
import com.alrenix.finance.api.model.RebidStatus;
import com.alrenix.finance.api.model.ReceiveRecordList;
import com.alrenix.finance.api.model.RepayPlan;
import com.alrenix.finance.api.model.RichCoinRecordPage;
import com.alrenix.finance.api.model.RichCoinSummary;
import com.alrenix.finance.api.model.UrlResponse;
import com.alrenix.finance.api.model.TenderModel;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * User centre. The methods with a RequestBody post to the shared clientInterface.do of
 * proxy/hzcms/, which picks the action from the "method" field of the body, like the other
 * body-dispatched services. The others are plain calls on the jrm host.
 * Paths named here for the jrm calls (the original ones are not known):
 *   GET u/withdraw/address       reqNewWithdrawAddress
 *   GET u/investDistribution     reqInvestDistributionInfo
 *   GET invest/barrage           reqBarListInfo
 *   GET u/rebid/status           reqBaseRebidStatus
 *   GET u/rebid/list             reqRebidList
 *   POST u/rebid                 reqSaveRebid
 *   POST u/advisor/open          reqOpenAdvisor
 *   POST u/advisor/close         reqCloseAdvisor
 */
public interface CenterService {

	//验证支付密码
	@POST("clientInterface.do")
	Observable<ApiResponse> reqVerifyPayPwd(@Body RequestBody params);

	//动态图片
	@POST("clientInterface.do")
	Observable<Detail> reqActiveImgInfo(@Body RequestBody params);

	//行业新闻
	@POST("clientInterface.do")
	Observable<NewsListPage> reqNewNoticeInfo(@Body RequestBody params);

	//计算器费率
	@POST("clientInterface.do")
	Observable<RepayPlan> reqCalculatorRateinfo(@Body RequestBody params);

	//我的T币
	@POST("clientInterface.do")
	Observable<RichCoinSummary> reqTCoinInfo(@Body RequestBody params);

	//T币记录
	@POST("clientInterface.do")
	Observable<RichCoinRecordPage> reqTCoinList(@Body RequestBody params);

	//用户奖励
	@POST("clientInterface.do")
	Observable<InviteSummary> reqUserRewards(@Body RequestBody params);

	//删除消息
	@POST("clientInterface.do")
	Observable<ApiResponse> deleteMsgs(@Body RequestBody params);

	//全部已读
	@POST("clientInterface.do")
	Observable<Object> markAllMsgRead(@Body RequestBody params);

	//消息列表
	@POST("clientInterface.do")
	Observable<MessageListPage> reqMsgCenterList(@Body RequestBody params);

	//消息详情
	@POST("clientInterface.do")
	Observable<Object> reqMsgDetail(@Body RequestBody params);

	//资金流水
	@POST("clientInterface.do")
	Observable<AccountDetailPage> reqFundlist(@Body RequestBody params);

	//出借列表
	@POST("clientInterface.do")
	Observable<InvestRecordResponse> reqMyFinancialList(@Body RequestBody params);

	//零钱复投
	@POST("clientInterface.do")
	Observable<TenderModel> lxReTender(@Body RequestBody params);

	//继续投标
	@POST("clientInterface.do")
	Observable<TenderModel> reqTender(@Body RequestBody params);

	//取消预约
	@POST("clientInterface.do")
	Observable<ApiResponse> reTenderCancle(@Body RequestBody params);

	//取消债权转让
	@POST("clientInterface.do")
	Observable<ApiResponse> reqMyFinancialListLzAssignCancle(@Body RequestBody params);

	//债权转让列表
	@POST("clientInterface.do")
	Observable<LoanInfoPage> reqMyFinancialListLzList(@Body RequestBody params);

	//回款账单
	@POST("clientInterface.do")
	Observable<ReceiveRecordList> reqPaymentBillList(@Body RequestBody params);

	//债权转让申请信息
	@POST("clientInterface.do")
	Observable<InvestProductDetail> reqMyFinancialListLzAssignmentApplyInfo(@Body RequestBody params);

	//债权转让申请
	@POST("clientInterface.do")
	Observable<UrlResponse> reqMyFinancialListLzAssignmentApply(@Body RequestBody params);

	//提现地址
	@GET("u/withdraw/address")
	Observable<AddressInfo> reqNewWithdrawAddress();

	//出借分布
	@GET("u/investDistribution")
	Observable<FinanceInvestDisModel> reqInvestDistributionInfo();

	//投资播报，参数为当前时间的秒数
	@GET("invest/barrage")
	Observable<List<InvestRecord>> reqBarListInfo(@Query("time") String time);

	//自动复投状态
	@GET("u/rebid/status")
	Observable<RebidStatus> reqBaseRebidStatus();

	//自动复投列表
	@GET("u/rebid/list")
	Observable<RebidListItemModel> reqRebidList(@Query("pageNum") String pageNum);

	//保存自动复投
	@POST("u/rebid")
	Observable<ApiResponse> reqSaveRebid(@Query("id") String id,
									@Query("termType") String termType,
									@Query("maxInvestAmount") String maxInvestAmount);

	//开启投资顾问
	@POST("u/advisor/open")
	Observable<ApiResponse> reqOpenAdvisor(@Query("advisorId") String advisorId);

	//关闭投资顾问
	@POST("u/advisor/close")
	Observable<ApiResponse> reqCloseAdvisor(@Query("advisorId") String advisorId);
}
