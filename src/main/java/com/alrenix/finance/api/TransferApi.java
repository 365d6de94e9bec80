/*
 * Wraps debt-transfer endpoints on two TransferService instances. The list, detail, apply and
 * cancel calls for plain, Sb and plan transfers go to the JRCG proxy service, while the two Tx
 * calls go to the JRI txcms service. Most wrappers only reorder arguments, turn page numbers into
 * strings and add the fixed terminal value "android". The Tx calls instead serialize a map into a
 * JSON body whose method entry names the operation.
 */
package com.alrenix.finance.api;

import com.google.gson.Gson;
import com.alrenix.finance.AppConfig;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.FinanceBjcgTransferListModel;
import com.alrenix.finance.api.model.LoanInfoPage;
import com.alrenix.finance.api.model.TransferOrderPage;
import com.alrenix.finance.api.model.TransferPoolPage;
import com.alrenix.finance.api.service.TransferService;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 债转相关接口
 */
public class TransferApi {

    private static TransferService bjcgTransferService;
    private static TransferService txcmsTransferService;

    static {
        // The two services come from different ApiClient factories (OutputResult here, ApiResult
        // for txcms), so the Tx calls' responses pass through a different factory than the rest.
        bjcgTransferService = ApiClient.createServiceWithOutputResult(TransferService.class, AppConfig.JRCG_URL + "proxy/trc_bjcg/");
        txcmsTransferService = ApiClient.createServiceWithApiResult(TransferService.class, AppConfig.JRI_URL + "proxy/txcms/");
    }

    /**
     * 获取可转让的债权列表
     */
    public static Observable<FinanceBjcgTransferListModel> getTransferList(int pnum) {
        // Page size is fixed to "10", and pnum is sent as its decimal string; the Sb list does the
        // same.
        return bjcgTransferService.reqGetTransferList(pnum + "", "10");
    }

    /**
     * 取消转让申请
     */
    public static Observable<ApiResponse> cancelTransfer(String loanId) {
        return bjcgTransferService.reqCancleTransfer(loanId);
    }

    /**
     * 可转让的债权详情
     */
    public static Observable<FinanceBjcgTransferListModel.DetailBean> getTransferDetail(String loanId) {
        return bjcgTransferService.reqGetTransferDetail(loanId);
    }

    /**
     * 申请转让
     */
    public static Observable<ApiResponse> postTransferApply(String loanId, String amount) {
        // The service takes terminal, amount and loanId in that order, the reverse of this
        // method's parameters. For example, postTransferApply("L1", "500") sends ("android",
        // "500", "L1"); the Sb apply below does the same.
        return bjcgTransferService.reqPostTransferApply("android", amount, loanId);
    }

    /**
     * 获取可转让的债权列表--电子化
     */
    public static Observable<FinanceBjcgTransferListModel> getSbTransferList(int pnum) {
        return bjcgTransferService.reqGetSbTransferList(pnum + "", "10");
    }

    /**
     * 取消转让申请--电子化
     */
    public static Observable<ApiResponse> cancelSbTransfer(String loanId) {
        return bjcgTransferService.reqCancleSbTransfer(loanId);
    }

    /**
     * 可转让的债权详情--电子化
     */
    public static Observable<FinanceBjcgTransferListModel.DetailBean> getSbTransferDetail(String loanId) {
        return bjcgTransferService.reqGetSbTransferDetail(loanId);
    }

    /**
     * 申请转让--电子化
     */
    public static Observable<ApiResponse> postSbTransferApply(String loanId, String amount) {
        return bjcgTransferService.reqSbPostTransferApply("android", amount, loanId);
    }

    /**
     * 获取可转计划列表
     *
     * @param pnum  页码
     * @param psize 页面大小
     */
    public static Observable<TransferPoolPage> getPlanTransferList(int pnum, int psize) {
        return bjcgTransferService.reqGetPlanTransferList(pnum + "", psize + "");
    }

    /**
     * 获取可转计划内资产
     *
     * @param subId 计划ID
     * @param pnum  页码
     * @param psize 页面大小
     */
    public static Observable<TransferOrderPage> getPlanTransferItemList(String subId, int pnum, int psize) {
        return bjcgTransferService.reqGetPlanTransferItemList(subId, pnum + "", psize + "");
    }

    /**
     * 计划内资产转让详情
     *
     * @param subId    计划ID
     * @param orderNum 订单号
     */
    public static Observable<FinanceBjcgTransferListModel.DetailBean> getPlanTransferDetail(String subId, String orderNum) {
        return bjcgTransferService.reqGetPlanTransferDetail(subId, orderNum);
    }

    /**
     * 多资产计划转让申请
     *
     * @param orderNo     订单号
     * @param applyAmount 债权金额
     * @param subId       计划ID
     */
    public static Observable<ApiResponse> postPlanTransferApply(String orderNo, String applyAmount, String subId) {
        // The service order is terminal, amount, order number, plan id, so applyAmount moves ahead
        // of orderNo.
        return bjcgTransferService.reqPlanPostTransferApply("android", applyAmount, orderNo, subId);
    }

    /**
     * 取消多资产计划转让申请
     * @param orderNo       订单号
     * @param subId         计划ID
     */
    public static Observable<ApiResponse> cancelPlanTransfer(String orderNo, String subId) {
        return bjcgTransferService.reqCanclePlanTransfer(orderNo, subId);
    }

    /**
     * 可转让的债权列表
     */
    public static Observable<LoanInfoPage> getTxTransferList(int pnum) {
        // A HashMap keeps no key order, but the body is a JSON object, where member order carries
        // no meaning. STATE is fixed to "0" and pageSize to "10".
        Map<String, String> params = new HashMap<>();
        params.put("method", "debtAssignmentList");
        params.put("STATE", "0");
        params.put("pageIndex", pnum + "");
        params.put("pageSize", "10");
        // Gson turns the map into a flat JSON object of string values, and RequestBody.create tags
        // it with ApiClient's JSON media type instead of using ApiClient's key-value builder.
        RequestBody foo = RequestBody.create(ApiClient.JSON_MEDIA_TYPE, new Gson().toJson(params));
        return txcmsTransferService.reqTxTransferList(foo);
    }

    /**
     * 取消债权转让
     */
    public static Observable<ApiResponse> cancelTxTransfer(String orderNo, String itemtype) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "cancelAssignment");
        // The order number and item type are sent under the upper-case keys ITEMID and ITEMTYPE.
        params.put("ITEMID", orderNo);
        params.put("ITEMTYPE", itemtype);
        RequestBody foo = RequestBody.create(ApiClient.JSON_MEDIA_TYPE, new Gson().toJson(params));
        return txcmsTransferService.cancelTxTransfer(foo);
    }

}
