package com.alrenix.finance.api.alrenix;

import com.alrenix.finance.AppConfig;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.alrenix.model.AccountSecurityModel;
import com.alrenix.finance.api.alrenix.model.FinancePayOrderModel;
import com.alrenix.finance.api.alrenix.model.FundRecordData;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.http.ApiResult;

import io.reactivex.Observable;

/**
 * 存管账户接口：账户与实名状态、交易密码状态、资金记录、订单支付
 */
public class AlrenixApi {

    /**
     * Plain createService: the envelope is handed to callers as it is, so they check the code
     * themselves.
     */
    private static AlrenixService alrenixService =
            ApiClient.createService(AlrenixService.class, AppConfig.JRCG_URL + "proxy/alrenix/");

    public static Observable<ApiResult<AccountInfoModel>> getAccountInfo() {
        return alrenixService.reqAccountInfo();
    }

    public static Observable<ApiResult<AccountInfoModel>> getAuthenStatus() {
        // Answers with the same AccountInfoModel as getAccountInfo.
        return alrenixService.reqAuthenStatus();
    }

    public static Observable<ApiResult<AccountSecurityModel>> getAccountSecurity() {
        // Code "400404" in the answer's data means no pay password is set.
        return alrenixService.reqAccountSecurity();
    }

    /**
     * page goes out as the pageIndex query parameter, and all three values are sent as text.
     */
    public static Observable<ApiResult<FundRecordData>> getFundList(String page, String pageSize, String actionType) {
        return alrenixService.reqFundList(page, pageSize, actionType);
    }

    public static Observable<FinancePayOrderModel> payOrder(String orderId, String payPassword) {
        // The pay password goes in the PUT body, not the URL. The answer is a bare
        // FinancePayOrderModel, not an ApiResult.
        return alrenixService.reqPayOrder(orderId, ApiClient.newRequestBuilder("payPassword", payPassword).build());
    }
}
