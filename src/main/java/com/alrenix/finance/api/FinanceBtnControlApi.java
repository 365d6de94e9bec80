/*
 * Fetches the home-screen button control data through one statically created BtnControlService
 * client; the single method forwards the call with no arguments and returns the service's
 * Observable unchanged.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.HomeEntries;
import com.alrenix.finance.api.service.BtnControlService;

import io.reactivex.Observable;

/**
 * File FinanceBtnControlApi
 * 理财首页的接口
 */

public class FinanceBtnControlApi {

    private static BtnControlService btnControlClient = ApiClient.createServiceWithOutputResult(BtnControlService.class, "https://jrm.finance.example/");

    /**
     * 获取按钮控制信息
     */
    public static Observable<HomeEntries> getBtnControlInfo() {
        return btnControlClient.reqBtnControlInfo();
    }

}
