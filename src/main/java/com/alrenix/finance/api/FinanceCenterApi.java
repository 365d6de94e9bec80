/*
 * Provides the personal-center requests as static methods over two CenterService clients:
 * messages, fund records, lending lists, re-bidding, debt transfer, reward coins and assorted
 * content. Every call on the CMS client posts a form body whose "method" field names the
 * server-side action, with uppercase parameter keys. Calls on the other client take plain
 * arguments. getMessageDetailsBatch is the only method that composes requests, chaining one detail
 * call per message id in list order.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.AddressInfo;
import com.alrenix.finance.api.model.AccountDetailPage;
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
import com.alrenix.finance.api.service.CenterService;
import com.alrenix.finance.api.model.TenderModel;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * File FinanceCenterApi
 * 理财个人中心相关的API接口
 */

public class FinanceCenterApi {

    /**
     * Built with createServiceWithApiResult; every call on it sends a newRequestBuilder form body
     * led by the "method" field.
     */
    private static CenterService centerCmsClient = ApiClient.createServiceWithApiResult(CenterService.class, "https://www.finance.example/proxy/hzcms/");
    /**
     * Built with createServiceWithOutputResult; its calls take plain arguments instead of a form
     * body.
     */
    private static CenterService centerJrmClient = ApiClient.createServiceWithOutputResult(CenterService.class, "https://jrm.finance.example/");

    /**
     * 验证支付密码
     */
    public static Observable<ApiResponse> verifyPayPassword(String payPwd) {
        // The password goes out under key PAYPSWD as given, next to method "verifyPayPassword".
        RequestBody body = ApiClient.newRequestBuilder("method", "verifyPayPassword")
                .add("PAYPSWD", payPwd)
                .build();
        return centerCmsClient.reqVerifyPayPwd(body);
    }

    /**
     * 获取动态图片
     */
    public static Observable<Detail> getActiveImages() {
        RequestBody body = ApiClient.newRequestBuilder("method", "getDynamicImages")
                .build();
        return centerCmsClient.reqActiveImgInfo(body);
    }

    /**
     * 请求新闻信息
     */
    public static Observable<NewsListPage> getNewNoticeInfo(int pageSize, int pageNum) {
        // pageSize and pageNum are added as ints here, whereas getRichCoinList and
        // getFundTransList turn them into strings with "" + value first. Both forms compile
        // against the builder's add method.
        RequestBody body = ApiClient.newRequestBuilder("method", "listIndustryNews")
                .add("PAGESIZE", pageSize)
                .add("PAGENUM", pageNum)
                .build();
        return centerCmsClient.reqNewNoticeInfo(body);
    }

    public static Observable<FinanceInvestDisModel> getInvestDistributionInfo() {
        return centerJrmClient.reqInvestDistributionInfo();
    }

    /**
     * 获取提现地址信息
     */
    public static Observable<AddressInfo> getNewWithdrawAddress() {
        return centerJrmClient.reqNewWithdrawAddress();
    }

    /**
     * 获取费率信息
     */
    public static Observable<RepayPlan> getCalculatorRates() {
        RequestBody body = ApiClient.newRequestBuilder("method", "calculatorList")
                .build();
        return centerCmsClient.reqCalculatorRateinfo(body);
    }

    /**
     * 请求我的T币信息
     */
    public static Observable<RichCoinSummary> getRichCoinInfo() {
        RequestBody body = ApiClient.newRequestBuilder("method", "getRichCoinInfo")
                .build();
        return centerCmsClient.reqTCoinInfo(body);
    }

    /**
     * 请求我的T币记录
     */
    public static Observable<RichCoinRecordPage> getRichCoinList(int source, int page, int pageSize) {
        // The "" + value concatenation turns each int into its decimal string; for example, page 2
        // becomes "2". source is sent under TYPE.
        RequestBody body = ApiClient.newRequestBuilder("method", "getRichCoinList")
                .add("TYPE", "" + source)
                .add("PAGENUM", "" + page)
                .add("PAGESIZE", "" + pageSize)
                .build();
        return centerCmsClient.reqTCoinList(body);
    }

    /**
     * 获取用户奖励
     */
    public static Observable<InviteSummary> getUserRewards() {
        RequestBody body = ApiClient.newRequestBuilder("method", "userRewards")
                .build();
        return centerCmsClient.reqUserRewards(body);
    }

    /**
     * 删除消息
     */
    public static Observable<ApiResponse> deleteUserMessage(String msgids) {
        // msgids is sent as one MESSAGEID value; joining several ids into that string is left to
        // the caller.
        RequestBody body = ApiClient.newRequestBuilder("method", "deleteUserMessage")
                .add("MESSAGEID", msgids)
                .build();
        return centerCmsClient.deleteMsgs(body);
    }

    /**
     * 全部已读
     */
    public static Observable<Object> markAllMessagesRead() {
        RequestBody body = ApiClient.newRequestBuilder("method", "readUserMessageAll")
                .build();
        return centerCmsClient.markAllMsgRead(body);
    }

    public static Observable<MessageListPage> getMessageList(int pageNum, int pageSize, int messageState) {
        // messageState is sent under the key ORDERARGS, alongside the page number and size.
        RequestBody body = ApiClient.newRequestBuilder("method", "userMessageList")
                .add("PAGENUM", pageNum)
                .add("PAGESIZE", pageSize)
                .add("ORDERARGS", messageState)
                .build();
        return centerCmsClient.reqMsgCenterList(body);
    }

    public static Observable<Object> getMessageDetail(String msgId) {
        RequestBody body = ApiClient.newRequestBuilder("method", "userMessageDetail")
                .add("MESSAGEID", msgId)
                .build();
        return centerCmsClient.reqMsgDetail(body);
    }

    public static Observable<Object> getMessageDetailsBatch(ArrayList<String> messageIds) {
        // Starts as null so the first id seeds the chain. An empty list therefore returns null
        // rather than an Observable, and a null list throws NullPointerException when the loop
        // starts.
        Observable<Object> resultChain = null;
        for (String msgId : messageIds) {
            if (resultChain == null) {
                resultChain = getMessageDetail(msgId);
            } else {
                // concatWith subscribes to each detail request only after the previous one
                // completes, so the requests run one at a time. For ids [a, b, c] the result emits
                // detail(a), then detail(b), then detail(c). An error in any request ends the
                // chain, and later ids are not fetched.
                resultChain = resultChain.concatWith(getMessageDetail(msgId));
            }
        }
        return resultChain;
    }

    /**
     * 资金流水记录
     */
    public static Observable<AccountDetailPage> getFundTransList(int page, int pageSize, int type) {
        // page, pageSize and type are all sent as decimal strings under PAGENUM, PAGESIZE and
        // TYPE.
        RequestBody body = ApiClient.newRequestBuilder("method", "getFundTransList")
                .add("PAGENUM", "" + page)
                .add("PAGESIZE", "" + pageSize)
                .add("TYPE", "" + type)
                .build();
        return centerCmsClient.reqFundlist(body);
    }

    /**
     * 新的出借列表
     */
    public static Observable<InvestRecordResponse> getLoanOutList(int page, int pageSize, int state) {
        // state is sent under STATE; the reply is typed InvestRecordResponse.
        RequestBody body = ApiClient.newRequestBuilder("method", "getLoanOutList")
                .add("PAGENUM", "" + page)
                .add("PAGESIZE", "" + pageSize)
                .add("STATE", "" + state)
                .build();
        return centerCmsClient.reqMyFinancialList(body);
    }

    public static Observable<TenderModel> reTenderZero(String investId) {
        // Sends only INVESTID with method "reTenderZero", through the service's lxReTender call
        // rather than reqTender.
        RequestBody body = ApiClient.newRequestBuilder("method", "reTenderZero")
                .add("INVESTID", investId)
                .build();
        return centerCmsClient.lxReTender(body);
    }

    /**
     * 继续投标
     */
    public static Observable<TenderModel> reTender(String investId, String loanInfoType) {
        // reTender and reTenderTx both use reqTender. They differ in the method value and in
        // whether LOANINFOTYPE is included.
        RequestBody body = ApiClient.newRequestBuilder("method", "reTender")
                .add("INVESTID", investId)
                .add("LOANINFOTYPE", loanInfoType)
                .build();
        return centerCmsClient.reqTender(body);
    }

    /**
     * 继续投标
     */
    public static Observable<TenderModel> reTenderTx(String investId) {
        RequestBody body = ApiClient.newRequestBuilder("method", "reTenderTx")
                .add("INVESTID", investId)
                .build();
        return centerCmsClient.reqTender(body);
    }

    public static Observable<ApiResponse> cancelPurchase(String investId, String loanInfoType) {
        // The method value is "cancelPurchaseTx"; the investment id and loan type are forwarded as
        // given.
        RequestBody body = ApiClient.newRequestBuilder("method", "cancelPurchaseTx")
                .add("INVESTID", investId)
                .add("LOANINFOTYPE", loanInfoType)
                .build();
        return centerCmsClient.reTenderCancle(body);
    }

    public static Observable<ApiResponse> cancelAssignment(String itemId, String itemType) {
        RequestBody body = ApiClient.newRequestBuilder("method", "cancelAssignment")
                .add("ITEMID", itemId)
                .add("ITEMTYPE", itemType)
                .build();
        return centerCmsClient.reqMyFinancialListLzAssignCancle(body);
    }

    public static Observable<LoanInfoPage> getDebtAssignmentList(int page, int pageSize) {
        // Page number and size are added as ints, not strings.
        RequestBody body = ApiClient.newRequestBuilder("method", "debtAssignmentList")
                .add("PAGENUM", page)
                .add("PAGESIZE", pageSize)
                .build();
        return centerCmsClient.reqMyFinancialListLzList(body);
    }

    public static Observable<ReceiveRecordList> getEarningBill() {
        RequestBody body = ApiClient.newRequestBuilder("method", "getEarningBill")
                .build();
        return centerCmsClient.reqPaymentBillList(body);
    }

    public static Observable<RebidStatus> getBaseRebidStatus() {
        return centerJrmClient.reqBaseRebidStatus();
    }

    public static Observable<ApiResponse> openAdvisor(String advisorId) {
        // openAdvisor and closeAdvisor take the same advisorId argument and differ only in the
        // service call.
        return centerJrmClient.reqOpenAdvisor(advisorId);
    }

    public static Observable<ApiResponse> closeAdvisor(String advisorId) {
        return centerJrmClient.reqCloseAdvisor(advisorId);
    }


    public static Observable<RebidListItemModel> getRebidList(String pageNum) {
        return centerJrmClient.reqRebidList(pageNum);
    }

    public static Observable<ApiResponse> saveRebid(String id, String termType, String maxInvestAmount) {
        // id, term type and maximum amount are forwarded as strings, exactly as the caller
        // supplies them.
        return centerJrmClient.reqSaveRebid(id, termType, maxInvestAmount);
    }

    public static Observable<InvestProductDetail> getAssignmentApplyInfo(String investId, String loanInfoType) {
        RequestBody body = ApiClient.newRequestBuilder("method", "assignmentApplyInfo")
                .add("INVESTID", investId)
                .add("LOANINFOTYPE", loanInfoType)
                .build();
        return centerCmsClient.reqMyFinancialListLzAssignmentApplyInfo(body);
    }

    public static Observable<UrlResponse> applyAssignment(String investId, String itemType, String itemTransferType,
                                                 String rolloutAmount, String rolloutSharePortion, String couponId) {
        // All six fields are forwarded as strings, including COUPONID. It uses INVESTID like
        // getAssignmentApplyInfo but sends ITEMTYPE instead of LOANINFOTYPE.
        RequestBody body = ApiClient.newRequestBuilder("method", "assignmentApply")
                .add("INVESTID", investId)
                .add("ITEMTYPE", itemType)
                .add("ITEMTRANSFERTYPE", itemTransferType)
                .add("ROLLOUTAMOUNT", rolloutAmount)
                .add("ROLLOUTSHAREPORTION", rolloutSharePortion)
                .add("COUPONID", couponId)
                .build();
        return centerCmsClient.reqMyFinancialListLzAssignmentApply(body);
    }

    /**
     * 请求Bar列表信息，参数为当前时间的秒数
     */
    public static Observable<List<InvestRecord>> getBarListInfo() {
        // Integer division turns the millisecond clock into whole seconds and drops the remainder;
        // for example, 12345 ms becomes "12".
        return centerJrmClient.reqBarListInfo(String.valueOf(System.currentTimeMillis() / 1000L));
    }
}
