/*
 * Exposes bank-related requests as static methods that delegate to one of two BankService clients
 * built once when the class loads. The ApiResult-typed calls go through the client made by
 * createService. The recharge limit list comes back unwrapped from the
 * createServiceWithOutputResult client. Each method fills in the fixed terminal value "android"
 * where the service takes one.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.BankLimitModel;
import com.alrenix.finance.api.model.FinanceBankInfoModel;
import com.alrenix.finance.api.model.FinanceThirdPlatformInfoModel;
import com.alrenix.finance.api.service.BankService;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * FileName: FinanceBankApi
 * Description: 银行相关的接口
 */
public class FinanceBankApi {

    private static BankService bankTyfClient = ApiClient.createService(BankService.class, "https://jrcg.finance.example/proxy/tyf/");

    private static BankService bankCapitalClient = ApiClient.createServiceWithOutputResult(BankService.class, "https://jrcg.finance.example/proxy/capital/");

    public static Observable<ApiResult<FinanceThirdPlatformInfoModel>> getThirdPlatformInfo() {
        return bankTyfClient.reqThirdPfInfo();
    }

    public static Observable<ApiResult<FinanceBankInfoModel>> getBankInfo(String userType) {
        // Only the user type varies per call; the first argument is always an empty string.
        return bankTyfClient.reqBankInfo("", "android", userType);
    }

    public static Observable<ArrayList<BankLimitModel>> getRechargeLimit(String accessToken, String cardBindType, String payCompanyNo) {
        return bankCapitalClient.reqRechargeLimit(accessToken, cardBindType, "android", payCompanyNo);
    }
}
