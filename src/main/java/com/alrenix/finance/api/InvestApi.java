/*
 * Exposes static wrappers over two InvestService instances. Most calls go to the service under the
 * JRCG proxy path; only the historical investment record query uses the one under the JRI txcms
 * path. Each wrapper reshapes its arguments into what the service method takes: ints become
 * decimal strings, fixed literals fill terminal, source and paging slots, and order-creation and
 * payment calls pack fields into a RequestBody through ApiClient's key-value builder. Each wrapper
 * returns the resulting Observable without subscribing, so nothing here starts a request.
 */
package com.alrenix.finance.api;

import com.google.gson.internal.LinkedTreeMap;
import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.AppConfig;
import com.alrenix.finance.api.http.ApiClient;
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
import com.alrenix.lawapp.model.InviteInfo;
import com.alrenix.finance.api.model.InvestRecordResponse;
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
import com.alrenix.finance.api.service.InvestService;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

/**
 * 投资列表接口
 */
public class InvestApi {

    /**
     * Shared by every wrapper except getHisInvestRecords, and assigned once in the static block
     * when the class is first used.
     */
    private static InvestService bjcgService;

    /**
     * Built with ApiClient.createService rather than the createServiceWithOutputResult factory
     * behind bjcgService. Moving a call between the two services therefore also changes which
     * factory its responses pass through.
     */
    private static InvestService txcmsService;

    static {
        // Both services point at proxy prefixes appended to AppConfig base URLs that already end
        // in a slash.
        bjcgService = ApiClient.createServiceWithOutputResult(InvestService.class, AppConfig.JRCG_URL + "proxy/trc_bjcg/");
        txcmsService = ApiClient.createService(InvestService.class, AppConfig.JRI_URL + "proxy/txcms/");
    }

    public static Observable<ProductListResponse> getBjcgListInfo(String id) {
        // The second service argument is fixed to "1"; callers only choose the id.
        return bjcgService.reqBicgListInfo(id, "1");
    }

    public static Observable<FinanceBjcgListItemDetailModel> getBjcgListItemInfo(String id) {
        return bjcgService.reqBicgListItemInfo(id);
    }

    public static Observable<OrderIdRequest> createBjcgTender(String id, String money, String coupon_id) {
        // The body fields are poolId, money, type and terminalNo. The coupon_id argument travels
        // under the key "type", and terminalNo is "android" in every tender builder in this class.
        RequestBody foo = ApiClient.newRequestBuilder("poolId", id)
                .add("money", money)
                .add("type", coupon_id)
                .add("terminalNo", "android")
                .build();
        return bjcgService.reqTender(foo);
    }

    public static Observable<FinanceBjcgTenderDetailModel> getBjcgTenderInfo(String id) {
        return bjcgService.reqTenderInfo(id);
    }

    public static Observable<CouponInfo> payBjcgTender(String tenderID, String payPassword, int tb, String cid) {
        // Password payment: the tender id goes to the service as a separate argument, not in the
        // body, while the body carries payPassword, tb and cid.
        RequestBody foo = ApiClient.newRequestBuilder("payPassword", payPassword)
                .add("tb", tb)
                .add("cid", cid)
                .build();
        return bjcgService.reqTenderPay(tenderID, foo);
    }

    public static Observable<ApiResponse> cancelBjcgPay(String tenderID) {
        return bjcgService.reqCancelPay(tenderID);
    }

    public static Observable<CountSummary> getListCount() {
        // Passes an empty string as the only argument, whereas the Sb, plan and Lz count calls
        // below pass "app".
        return bjcgService.reqListCount("");
    }

    public static Observable<RecommendBid> getRecommendBidInfo(String poolId) {
        return bjcgService.reqRecommendBidInfo(poolId);
    }

    public static Observable<RecommendBidList> getRecommendBidList(String size) {
        return bjcgService.reqRecommendBidList(size);
    }

    public static Observable<CountSummary> getSbListCount() {
        return bjcgService.reqSbListCount("app");
    }

    public static Observable<CountSummary> getPlanListCount() {
        return bjcgService.reqPlanListCount("app");
    }

    public static Observable<CountSummary> getLzListCount() {
        return bjcgService.reqLzListCount("app");
    }

    public static Observable<ContactInfo> getSpecialStatus() {
        return bjcgService.reqGetSpecialStatus();
    }

    public static Observable<DictTypePage> getSbListTabType(int pnum, int psize, String type) {
        // Page number and size become strings by concatenation, so pnum 1 and psize 20 reach the
        // service as "1" and "20". RechargeGate calls this with (1, 1, "question_investigate") to
        // read one entry.
        return bjcgService.reqGetSbListTabType(pnum + "", psize + "", type);
    }

    public static Observable<LoanProductPage> getSbList(int pnum, int psize, String rateIndex, String borrowPeriodIndex, String type) {
        // The service takes two trailing arguments that this wrapper does not expose: the first is
        // always null and the last is always "app". pnum and psize stay ints here.
        return bjcgService.reqGetSbList(pnum, psize, rateIndex, borrowPeriodIndex, type, null, "app");
    }

    public static Observable<ProductDetail> getSbDetail(String id) {
        return bjcgService.reqGetSbDetail(id);
    }

    public static Observable<RepayPlan2> getSbRepayRecords(String id) {
        return bjcgService.reqSbRepayRecords(id);
    }

    public static Observable<RewardPage> getBjcgSbDetailInvestRecordsList(int pnum, int psize, String id) {
        // The order is swapped: the service receives id, then page size, then page number. For
        // example, getBjcgSbDetailInvestRecordsList(2, 10, "x") calls it with ("x", "10", "2").
        return bjcgService.reqBjcgSbDetailInvestRecordsList(id, psize + "", pnum + "");
    }

    public static Observable<OrderIdRequest> createSbTender(String id, String money) {
        // Same body as createBjcgTender without the type field: poolId, money and the fixed
        // terminalNo.
        RequestBody foo = ApiClient.newRequestBuilder("poolId", id)
                .add("money", money)
                .add("terminalNo", "android")
                .build();
        return bjcgService.reqSbTenderId(foo);
    }

    public static Observable<FinanceBjcgTenderDetailModel> getSbTenderInfo(String id) {
        return bjcgService.reqSbTenderInfo(id);
    }

    public static Observable<CouponInfo> paySbTender(String tenderID, String payPassword, int tb, String cid, int isAgreePay) {
        // Adds isAgreePay to the fields used by payBjcgTender. payLzTender and payPlanTender build
        // the identical body and differ only in the service method they call.
        RequestBody foo = ApiClient.newRequestBuilder("payPassword", payPassword)
                .add("tb", tb)
                .add("cid", cid)
                .add("isAgreePay", isAgreePay)
                .build();
        return bjcgService.reqSbTenderPay(tenderID, foo);
    }

    public static Observable<CouponInfo> paySbTenderGee(String tenderID, String gee, int tb, String cid, int isAgreePay) {
        // Same as paySbTender except that the first field is geetestCode, carrying gee in place of
        // payPassword. The Lz and plan Gee variants follow the same pattern.
        RequestBody foo = ApiClient.newRequestBuilder("geetestCode", gee)
                .add("tb", tb)
                .add("cid", cid)
                .add("isAgreePay", isAgreePay)
                .build();
        return bjcgService.reqSbTenderPayGee(tenderID, foo);
    }

    public static Observable<ApiResponse> cancelSbPay(String tenderID) {
        return bjcgService.reqSbCancelPay(tenderID);
    }

    public static Observable<LoanProductPage> getLzList(int pnum, int psize, String rateIndex, String borrowPeriodIndex, String type) {
        // Same argument mapping as getSbList (null and "app" appended), sent to the Lz list
        // method.
        return bjcgService.reqGetLzList(pnum, psize, rateIndex, borrowPeriodIndex, type, null, "app");
    }

    public static Observable<ProductDetail> getLzDetail(String id) {
        return bjcgService.reqGetLzDetail(id);
    }

    public static Observable<OrderIdRequest> createLzTender(String id, String money) {
        RequestBody foo = ApiClient.newRequestBuilder("poolId", id)
                .add("money", money)
                .add("terminalNo", "android")
                .build();
        return bjcgService.reqLzTenderId(foo);
    }

    public static Observable<CouponInfo> payLzTender(String tenderID, String payPassword, int tb, String cid, int isAgreePay) {
        RequestBody foo = ApiClient.newRequestBuilder("payPassword", payPassword)
                .add("tb", tb)
                .add("cid", cid)
                .add("isAgreePay", isAgreePay)
                .build();
        return bjcgService.reqLzTenderPay(tenderID, foo);
    }

    public static Observable<CouponInfo> payLzTenderGee(String tenderID, String gee, int tb, String cid, int isAgreePay) {
        RequestBody foo = ApiClient.newRequestBuilder("geetestCode", gee)
                .add("tb", tb)
                .add("cid", cid)
                .add("isAgreePay", isAgreePay)
                .build();
        return bjcgService.reqLzTenderPayGee(tenderID, foo);
    }

    /**
     * 投资记录
     *
     * @param productId
     * @param pageIndex
     * @param pageSize
     */
    public static Observable<CouponPage> getBjcgInvestRecords(String productId, String pageIndex, String pageSize) {
        return bjcgService.reqBjcgInvestRecords(productId, pageIndex, pageSize);
    }

    public static Observable<OrderPage> getBjcgInvestRecordsOfInvesting(String productId, String pageIndex) {
        // The first two service arguments are fixed empty strings. Only productId and pageIndex
        // come from the caller, and no page size is sent.
        return bjcgService.reqBjcgInvestRecordsOfInvesting("", "", productId, pageIndex);
    }

    /**
     * Sb投资记录
     *
     * @param productId
     * @param pageIndex
     * @param pageSize
     */
    public static Observable<BillPage> getBjcgSbInvestRecords(String productId, String pageIndex, String pageSize) {
        return bjcgService.reqBjcgSbInvestRecords(productId, pageIndex, pageSize);
    }

    public static Observable<OrderPage> getBjcgSbInvestRecordsOfInvesting(String productId, String pageIndex) {
        // Same fixed empty leading arguments as getBjcgInvestRecordsOfInvesting.
        return bjcgService.reqBjcgSbInvestRecordsOfInvesting("", "", productId, pageIndex);
    }

    public static Observable<FinanceBjcgAccountSummaryModel> getBjcgAccountSummary() {
        return bjcgService.reqBjcgAccountSummary();
    }

    public static Observable<RepaymentListResponse> getBjcgPaymentBillList() {
        return bjcgService.reqBjcgPaymentBillList();
    }

    public static Observable<RepaymentListResponse> getSbPaymentBillList() {
        return bjcgService.reqSbPaymentBillList();
    }

    public static Observable<List<FinanceBjcgEarnsModel>> getBjcgRevenueList() {
        return bjcgService.reqBjcgRevenueList();
    }

    public static Observable<RewardPage> getBjcgDetailInvestRecordsList(int pnum, int psize, String id) {
        // The service order is id, page size, page number, the same swap as
        // getBjcgSbDetailInvestRecordsList; getBjcgInvestTxProductsList below does the same.
        return bjcgService.reqBjcgDetailInvestRecordsList(id, psize + "", pnum + "");
    }

    public static Observable<LoanProductPage2> getBjcgInvestTxProductsList(int pnum, int psize, String id) {
        return bjcgService.reqBjcgInvestTxProductsList(id, psize + "", pnum + "");
    }

    public static Observable<ProductDescriptionModel> getBjcgProductIntroduction(String id) {
        return bjcgService.reqBjcgProductIntroduction(id);
    }

    /**
     * 获取产品风险等级评测结果
     */
    public static Observable<ResultMessage> getRiskType(String id) {
        return bjcgService.reqRiskType(id);
    }

    /**
     * 计划电子化
     */

    /**
     * 获取计划电子化产品列表
     */
    public static Observable<ProductListModel> getPlanList(String borrow_period, String borrow_mode, String sale_date, String mainPin, String earnType, String flag) {
        // The fourth service slot is fixed to "30" and the last to "app"; the caller's six values
        // fill the other slots in order.
        return bjcgService.reqGetPlanList(borrow_period, borrow_mode, sale_date, "30", mainPin, earnType, flag, "app");
    }

    /**
     * 获取计划电子化默认列表
     */
    public static Observable<ProductListModel> getDefaultPlanList() {
        // The default list sends borrow_period "1", borrow_mode "2", flag "0" and "app". It sends
        // null for sale_date, mainPin, earnType and the slot that getPlanList fills with "30".
        return bjcgService.reqGetPlanList("1", "2", null, null, null, null, "0", "app");
    }

    /**
     * 获取新品预告列表
     */
    public static Observable<ProductListModel> getNewBidsList() {
        return bjcgService.reqGetNewBidsList("app");
    }

    /**
     * 获取历史提前退出列表
     */
    public static Observable<ProductListModel> getPlanOverList(int pnum, int psize) {
        // Unlike most paged wrappers here, pnum and psize reach the service as ints, not strings.
        return bjcgService.reqGetPlanOverList(pnum, psize);
    }

    /**
     * 计划电子化产品详情
     */
    public static Observable<ProductDetail> getPlanDetail(String id) {
        return bjcgService.reqGetPlanDetail(id);
    }

    /**
     * 计划详情资产结构
     */
    public static Observable<LoanListPage> getBjcgPlanDetailProductsList(String id, int pnum, int psize) {
        // Here the service order is id, page number, page size, the opposite of the Sb and Bjcg
        // detail record lists above; getBjcgPlanDetailInvestRecordsList below uses the same order.
        return bjcgService.reqBjcgPlanDetailProductsList(id, pnum + "", psize + "");
    }

    /**
     * 计划详情投资列表
     */
    public static Observable<RewardPage> getBjcgPlanDetailInvestRecordsList(String id, int pnum, int psize) {
        return bjcgService.reqBjcgPlanDetailInvestRecordsList(id, pnum + "", psize + "");
    }

    /**
     * 计划详情：生成订单
     */
    public static Observable<OrderIdRequest> createPlanTender(String id, double money) {
        // money is a double here, while the other tender builders take it as a String; the double
        // goes to the builder unchanged.
        RequestBody foo = ApiClient.newRequestBuilder("poolId", id)
                .add("money", money)
                .add("terminalNo", "android")
                .build();
        return bjcgService.reqPlanTender(foo);
    }

    /**
     * 计划订单详情
     */
    public static Observable<FinanceBjcgTenderDetailModel> getPlanTenderInfo(String tenderId) {
        return bjcgService.reqPlanTenderInfo(tenderId);
    }

    /**
     * 计划订单密码支付
     */
    public static Observable<CouponInfo> payPlanTender(String tenderID, String payPassword, int tb, String cid, int isAgreePay) {
        RequestBody foo = ApiClient.newRequestBuilder("payPassword", payPassword)
                .add("tb", tb)
                .add("cid", cid)
                .add("isAgreePay", isAgreePay)
                .build();
        return bjcgService.reqPlanTenderPay(tenderID, foo);
    }

    /**
     * 计划订单Gee支付
     */
    public static Observable<CouponInfo> payPlanTenderGee(String tenderID, String gee, int tb, String cid, int isAgreePay) {
        RequestBody foo = ApiClient.newRequestBuilder("geetestCode", gee)
                .add("tb", tb)
                .add("cid", cid)
                .add("isAgreePay", isAgreePay)
                .build();
        return bjcgService.reqPlanTenderPayGee(tenderID, foo);
    }

    /**
     * 取消计划支付
     */
    public static Observable<ApiResponse> cancelPlanPay(String tenderID) {
        return bjcgService.reqPlanCancelPay(tenderID);
    }

    /**
     * 计划电子化投资记录
     */
    public static Observable<InvestPlanListModel> getPlanInvestRecords(int pnum, int psize) {
        return bjcgService.reqPlanInvestRecords(pnum + "", psize + "");
    }

    /**
     * 计划电子化投资记录详情
     */
    public static Observable<CouponLoanPageModel> getPlanInvestRecordsDetail(String id, int pnum, int psize) {
        return bjcgService.reqPlanInvestRecordsDetail(id, pnum + "", psize + "");
    }

    /**
     * 计划电子化获取当前订单代金券
     */
    public static Observable<CashbackModel> getPlanCouponDetail(String tenderId) {
        return bjcgService.reqPlanCouponDetail(tenderId);
    }

    /**
     * 获取计划电子化规则协议
     */
    public static Observable<ContractModel> getPlanInvestRecordsDetailRules(String id) {
        return bjcgService.reqPlanInvestRecordsDetailRules(id);
    }

    /**
     * 计划电子化：获取产品介绍数据
     */
    public static Observable<LinkedTreeMap<String, Object>> getSbProIntroduceNew(String borrow_id) {
        // Shares reqSbProIntroduceNew with getSbProIntroduceNewDetail; the only difference is the
        // second argument, "0" here and "1" there.
        return bjcgService.reqSbProIntroduceNew(borrow_id, "0");
    }

    /**
     * 计划电子化：投资记录->获取产品介绍数据
     */
    public static Observable<LinkedTreeMap<String, Object>> getSbProIntroduceNewDetail(String borrow_id) {
        return bjcgService.reqSbProIntroduceNew(borrow_id, "1");
    }

    /**
     * 多资产计划列表详情数据
     */
    public static Observable<LinkedTreeMap<String, Object>> getPlanProIntroduceNew(String code) {
        return bjcgService.reqPlanProIntroduceNew(code);
    }

    /**
     * 获取标的列表页面出借风险提示文本
     */
    public static Observable<DictTypePage> getRiskHintsTabType() {
        // Reuses the dictionary method behind getSbListTabType, with null for both paging
        // arguments and a fixed type key.
        return bjcgService.reqGetSbListTabType(null, null, "financial_list_page_risk_hints_app");
    }

    /**
     * 获取产品回款计算器
     */
    public static Observable<DictTypePage.DictItem> getCalcStatus() {
        // The same key string is passed for both service arguments.
        return bjcgService.reqGetCalcStatus("app_calculator_entry", "app_calculator_entry");
    }

    /**
     * 获取标的区分全网可分享的标的类型
     */
    public static Observable<DictTypePage> getInvestDetailShareEnable() {
        // Same null-paged dictionary query as getRiskHintsTabType, with a different type key.
        return bjcgService.reqGetSbListTabType(null, null, "investDetailShareEnable");
    }

    /**
     * 获取服务协议列表
     */
    public static Observable<RulesConfigModel> getProtocolList() {
        return bjcgService.reqGetProtocolList();
    }

    /**
     * 获取页面报表文案
     */
    public static Observable<ActivityInfo> getBaoBiaoWenAn(String pager) {
        return bjcgService.reqBaoBiaoWenAn(pager);
    }

    /**
     * 获取分享信息
     */
    public static Observable<InviteInfo> getShareInfo() {
        return bjcgService.reqShareInfo();
    }

    /**
     * 充值/提现跳转通道
     */
    public static Observable<List<ChannelItem>> getRechargeOrWithdrawStatus(String cmd, String source) {
        // Returns the channel list that RechargeGate.checkRechargeAuth inspects; that caller
        // passes cmd "recharge" and source "1".
        return bjcgService.reqRechargeOrWithdrawStatus(cmd, source);
    }

    /**
     * 历史收益
     */
    public static Observable<ProfitSummary> getHistoryEarns() {
        return bjcgService.reqHistoryEarns();
    }

    /**
     * 历史投资记录
     */
    public static Observable<InvestRecordResponse> getHisInvestRecords(int type, int pagesize, String pageIndex) {
        // This is the only wrapper routed through txcmsService. type and pagesize become strings
        // and the third slot is the fixed "all". pageIndex is already a String, so appending an
        // empty string leaves non-null input unchanged, while null would become "null".
        return txcmsService.reqHisInvestRecords(type + "", pagesize + "", "all", pageIndex+"");
    }
}
