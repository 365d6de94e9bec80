/*
 * Fetches and acts on home-screen popups and membership level data through one PopupService
 * client. The popup detail and gift requests tag the channel as "ANDROID" in upper case, unlike
 * the lower-case terminal values in the other API classes. Closing a popup and claiming a gift
 * post a form body keyed by the int popType.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.GrowthInfo;
import com.alrenix.finance.api.model.PopupInfo;
import com.alrenix.finance.api.model.PopupMessageInfo;
import com.alrenix.finance.api.model.VipInfo;
import com.alrenix.finance.api.service.PopupService;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * File FinancePopupApi
 * 首页弹窗接口
 */

public class FinancePopupApi {
    private static PopupService popupClient = ApiClient.createServiceWithOutputResult(PopupService.class, "https://jr.finance.example/proxy/member/biz/");

    public static Observable<PopupMessageInfo> getQueryDetail() {
        return popupClient.reqGetQueryDetail("ANDROID");
    }

    public static Observable<ApiResponse> closePopup(int popType) {
        // popType is added as an int and is the only field in the body.
        RequestBody body = ApiClient.newRequestBuilder("popType", popType)
                .build();
        return popupClient.reqClose(body);
    }

    public static Observable<PopupInfo> getGift(int popType, String userEid) {
        // Adds userEid as given, next to popType and the fixed subChannel "ANDROID".
        RequestBody body = ApiClient.newRequestBuilder("popType", popType)
                .add("userEid", userEid)
                .add("subChannel", "ANDROID")
                .build();
        return popupClient.reqGetGift(body);
    }

    public static Observable<GrowthInfo> getVipLevelInfo() {
        return popupClient.reqGetVipLevelInfo();
    }

    public static Observable<VipInfo> getSvipInfo() {
        return popupClient.reqSvip();
    }
}
