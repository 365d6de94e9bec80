/*
 * Gathers the fund-custody account calls as static methods over two CapitalService clients that
 * share one base address: identity authentication, authorization status, balances, recharge,
 * withdrawal, trade-password management, bank card binding and fund flow. Calls returning
 * ApiResult go through capitalClientAlt, and most others go through capitalClient. Several methods
 * build a form RequestBody with ApiClient.newRequestBuilder, seeding the first field and chaining
 * add calls, and most stamp a fixed terminal value of "android". Authentication and card binding
 * each pair a request call with a submit call that takes an originOrderNo and an identifyingCode.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.ActionConfig;
import com.alrenix.lawapp.model.AccountBalance;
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
import com.alrenix.finance.api.service.CapitalService;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * File FinanceCapitalApi
 * 资金流转相关的API接口
 */

public class FinanceCapitalApi {

    /**
     * Built with createServiceWithOutputResult; serves the calls typed directly as models,
     * strings, booleans or ApiResponse.
     */
    private static CapitalService capitalClient = ApiClient.createServiceWithOutputResult(CapitalService.class, "https://jrcg.finance.example/proxy/capital/");
    /**
     * Same base address, built with createService; used by the ApiResult-typed methods and by two
     * ApiResponse calls.
     */
    private static CapitalService capitalClientAlt = ApiClient.createService(CapitalService.class, "https://jrcg.finance.example/proxy/capital/");

    public static Observable<ApiResponse> submitAuthenDefaultInfo() {
        return capitalClientAlt.reqSubmitAuthenDefaultInfo();
    }

    public static Observable<ApiResult<BankCardInfo>> getBjcgUserAuthenInfo() {
        return capitalClientAlt.reqBjcgUserAuthenInfo();
    }

    public static Observable<ApiResponse> getBankSupportStatus(String bankCode) {
        return capitalClient.reqBankSupportStatus(bankCode, "android");
    }

    /**
     * 提交认证信息并请求验证码接口
     */
    public static Observable<String> requestAuthenSmsCode(String ssoId, String certificateNo, String preMobile,
                                                 String cardNo, String payCompanyNo,
                                                 String bankDepositName, String cusType) {
        // The second and fifth arguments are fixed at "1" and the terminal at "android". Values
        // are positional, so the order here must match the service's parameter order or fields get
        // swapped silently.
        return capitalClient.reqAuthenSmsCode(ssoId, "1", certificateNo, preMobile,
                "1", cardNo, payCompanyNo, bankDepositName, "android", cusType);
    }

    /**
     * The business, personal and platform status queries share reqQueryUserOauthStatus and differ
     * only in the type code: "2" here, "100" for personal, "1" for platform.
     */
    public static Observable<AuthorizationInfo> getBusinessOauthStatus() {
        return capitalClient.reqQueryUserOauthStatus("2");
    }

    public static Observable<AuthorizationInfo> getPersonalOauthStatus() {
        return capitalClient.reqQueryUserOauthStatus("100");
    }

    public static Observable<String> submitBusinessOauth() {
        return capitalClient.reqBusinessOauthSubmit(ApiClient.newRequestBuilder("returnUrl", "financeapp://returnToSpecifiedPage")
                .add("terminalNo", "android")
                .build());
    }

    public static Observable<Investor> getAuthenRulesContent() {
        // Uses the fixed key "user_authorize_create" on its own service call, while the migrate
        // and update lookups below go through reqQueryAuthData with their own keys.
        return capitalClient.reqQueryAuthenRulesContent("user_authorize_create");
    }

    public static Observable<ApiResponse> submitAuthenOauth() {
        // The body carries only type "2".
        return capitalClient.reqAuthenOauth(ApiClient.newRequestBuilder("type", "2")
                .build());
    }

    /**
     * Both balance calls return AccountBalance; this one asks for the full balance info,
     * getAvailableBalance for the available amount.
     */
    public static Observable<AccountBalance> getUserBalanceInfo() {
        return capitalClient.reqGetUserBalanceInfo();
    }

    public static Observable<AccountBalance> getAvailableBalance() {
        return capitalClient.reqAvailableBalance();
    }

    public static Observable<ArrayList<PayTypeInfo>> getRechargeRouters() {
        // Returns the recharge channels for terminal "android" as a list of PayTypeInfo.
        return capitalClient.reqGetRechargeRouter("android");
    }

    public static Observable<PayOrderModel> postRecharge(String amount, String certificateNo) {
        // The fourth argument is passed as null. Amount and certificate number go out exactly as
        // given, so any formatting of the amount is up to the caller.
        return capitalClient.reqPostRecharge(amount, certificateNo, "android", null);
    }

    public static Observable<ApiResponse> submitRecharge(String payType, String ssoId, String rechargeAccount, String requestNo) {
        return capitalClient.reqPostRechargeSubmit(payType, ssoId, rechargeAccount, "android", requestNo);
    }

    public static Observable<ApiResponse> postWithdraw(String withdrawalAmount, String certificateNo, String payCardNo) {
        // The last argument is an empty string; amount, certificate and card number are forwarded
        // unchanged.
        return capitalClient.reqPostWithdraw(withdrawalAmount, certificateNo, payCardNo, "android", "");
    }

    public static Observable<ArrayList<FinanceBjcgWithdrawFeeModel>> getWithdrawFeeInfo() {
        return capitalClient.reqGetWithdrawFeeInfo();
    }

    public static Observable<ArrayList<FinanceBjcgWithdrawTimesModel>> getWithdrawTimes() {
        return capitalClient.reqGetWithdrawTimes();
    }

    /**
     * 提交验证码信息
     */
    public static Observable<ApiResponse> submitAuthenSmsCode(String originOrderNo, String identifyingCode) {
        // Second half of the authentication SMS flow started by requestAuthenSmsCode; takes
        // originOrderNo first, then the code.
        return capitalClient.reqSubmitAuthenSmsCode(originOrderNo, identifyingCode, "android");
    }

    /**
     * 提交认证信息
     */
    public static Observable<String> submitAuthenInfoForRules(String name, String identityCode, String preMobile,
                                                     String cardNo, String bankCode, String bankName,
                                                     String cardType, String bankProvince, String bankCity) {
        // The nine arguments are added as given, in the order shown, starting from name.
        // returnUrl, terminalNo and role ("1") are constants.
        RequestBody body = ApiClient.newRequestBuilder("name", name)
                .add("identityCode", identityCode)
                .add("preMobile", preMobile)
                .add("cardNo", cardNo)
                .add("bankCode", bankCode)
                .add("bankName", bankName)
                .add("cardType", cardType)
                .add("bankProvince", bankProvince)
                .add("bankCity", bankCity)
                .add("returnUrl", "financeapp://returnToSpecifiedPage")
                .add("terminalNo", "android")
                .add("role", "1")
                .build();
        return capitalClient.reqSubmitAuthenInfoForRules(body);
    }

    /**
     * 用户开户
     */
    public static Observable<String> activateUser(String bankProvince, String bankCity) {
        // This body and resetPayPwd use the key "terminal", whereas other bodies in the class use
        // "terminalNo". Each endpoint's key spelling must be kept as written.
        RequestBody body = ApiClient.newRequestBuilder("returnUrl", "financeapp://returnToSpecifiedPage")
                .add("bankProvince", bankProvince)
                .add("bankCity", bankCity)
                .add("terminal", "android")
                .build();
        return capitalClient.reqActivateUser(body);
    }

    /**
     * 重置交易密码
     */
    public static Observable<String> resetPayPwd() {
        return capitalClient.reqResetPayPwd(ApiClient.newRequestBuilder("terminal", "android")
                .add("returnUrl", "financeapp://returnToSpecifiedPage")
                .build());
    }

    /**
     * 查询用户是否存在交易密码
     */
    public static Observable<Boolean> checkBjcgPayPwd() {
        return capitalClient.reqBjcgCheckPayPwd();
    }

    /**
     * 设置交易密码
     */
    public static Observable<ApiResponse> setBjcgPayPwd(String newPayPwd) {
        // The new password is passed to the service unchanged; this method applies no
        // transformation.
        return capitalClient.reqBjcgSetPayPwd(newPayPwd);
    }

    /**
     * 修改交易密码
     */
    public static Observable<ApiResponse> modifyPayPwd(String oldPayPwd, String newPayPwd) {
        return capitalClient.reqModifyPaypwd(oldPayPwd, newPayPwd);
    }

    /**
     * 交易密码验证
     */
    public static Observable<VerifyResult> verifyPayPwd(String payPwd) {
        return capitalClient.reqVerifyPaypwd(payPwd);
    }

    /**
     * 找回交易密码
     */
    public static Observable<ApiResponse> findPayPwd(String idCard, String mobileCode) {
        return capitalClient.reqFindPaypwd(idCard, mobileCode);
    }

    /**
     * 找回交易密码-发送短信验证码
     */
    public static Observable<ApiResponse> getSmsCode() {
        return capitalClient.reqGetSmsCode();
    }

    /**
     * 找回交易密码-短信验证码验证
     */
    public static Observable<VerifyResult> verifyMsgCode(String mobileCode) {
        return capitalClient.reqVerifyMsgCode(mobileCode);
    }

    /**
     * 查询交易状态
     */
    public static Observable<StatusResult> getTradeStatus() {
        return capitalClient.reqGetTradeStatus();
    }

    /**
     * 查询迁移授权信息
     */
    public static Observable<ActionConfig> getMigrateAuthData() {
        // The migrate and update lookups share reqQueryAuthData and differ only in the key:
        // "user_authorize_migrate" here, "user_authorize_update" below.
        return capitalClient.reqQueryAuthData("user_authorize_migrate");
    }

    /**
     * 查询更新授权信息
     */
    public static Observable<ActionConfig> getUpdateAuthData() {
        return capitalClient.reqQueryAuthData("user_authorize_update");
    }

    public static Observable<AuthorizationInfo> getPlatformOauthStatus() {
        return capitalClient.reqQueryUserOauthStatus("1");
    }

    /**
     * 提交授权数据
     */
    public static Observable<ApiResponse> submitQueryAuthData() {
        // Sends no parameters and goes through capitalClientAlt rather than capitalClient.
        return capitalClientAlt.reqQueryAuthDataSubmit();
    }

    public static Observable<ApiResult<TransactionPage>> getBjcgFundList(String startTime, String endTime, String page) {
        // Only the time range and page vary; the first two arguments and the last are empty
        // strings.
        return capitalClientAlt.reqBjcgFundList("", "", startTime, endTime, page, "");
    }

    /**
     * 查询银行支持的省份和城市
     */
    public static Observable<ArrayList<FinanceProvinceModel>> getProvinceList() {
        return capitalClient.reqProvinceList();
    }

    /**
     * 解绑银行卡
     */
    public static Observable<ApiResponse> unbindBankCard(String certificateNo, String bankCardNo) {
        // certificateNo is added under idCard and bankCardNo under cardNoOrName. The parameters
        // arrive in the opposite order from the one in which they are added.
        RequestBody body = ApiClient.newRequestBuilder("terminalNo", "android")
                .add("cardNoOrName", bankCardNo)
                .add("idCard", certificateNo)
                .build();
        return capitalClient.reqUnbindBankCard(body);
    }

    /**
     * 绑定银行卡--申请银行卡绑定
     */
    public static Observable<String> bindBankCard(String name, String identityType, String identityCode, String preMobile,
                                         String cardNo, String bankCode, String bankName, String cardType,
                                         String bankProvince, String bankCity) {
        // the identity type sent is always "1"; the identityType argument is not used
        RequestBody body = ApiClient.newRequestBuilder("terminalNo", "android")
                .add("name", name)
                .add("identityType", "1")
                .add("identityCode", identityCode)
                .add("preMobile", preMobile)
                .add("cusType", "1")
                .add("cardNo", cardNo)
                .add("bankCode", bankCode)
                .add("bankName", bankName)
                .add("cardType", cardType)
                .add("bankProvince", bankProvince)
                .add("bankCity", bankCity)
                .build();
        // The body also fixes cusType to "1". Only name, identity code, phone, card and bank
        // fields come from the caller.
        return capitalClient.reqBindBankCard(body);
    }

    /**
     * 绑定银行卡--提交银行卡绑定
     */
    public static Observable<ApiResponse> submitBindBankCard(String identifyingCode, String originOrderNo) {
        // The parameters are (identifyingCode, originOrderNo), the reverse of
        // submitAuthenSmsCode's order, so callers must not swap them when switching between the
        // two.
        RequestBody body = ApiClient.newRequestBuilder("terminalNo", "android")
                .add("originOrderNo", originOrderNo)
                .add("identifyingCode", identifyingCode)
                .build();
        return capitalClient.reqSubmitBindBankCard(body);
    }

    public static Observable<String> getBlackList() {
        return capitalClient.reqBlackList();
    }
}
