/*
 * Serves the home screen's content through three HomeService clients on different bases: banners,
 * ads, navigation, featured products, platform statistics, contact and migration settings, and
 * investment lists. Most calls go to the CMS client with no argument or one fixed argument. The
 * two investment list calls build form bodies for the jrm client, and the newer platform data call
 * uses the proxy client. Methods only forward and return the service Observable.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.Banner;
import com.alrenix.finance.api.model.ContactInfo;
import com.alrenix.finance.api.model.FinanceBannerModel;
import com.alrenix.finance.api.model.FinanceNavigateModel;
import com.alrenix.finance.api.model.FinancePlatformDataModel;
import com.alrenix.finance.api.model.FinancePlatformNewDataModel;
import com.alrenix.finance.api.model.FinanceProductModel;
import com.alrenix.finance.api.model.FinanceTypeListModel;
import com.alrenix.finance.api.model.FinanceZeroBuyModel;
import com.alrenix.finance.api.model.FundMigrateAuth;
import com.alrenix.finance.api.model.InvestmentPage;
import com.alrenix.finance.api.model.ShareContent;
import com.alrenix.finance.api.model.InvestProduct;
import com.alrenix.finance.api.model.ItemRevenueItem;
import com.alrenix.finance.api.service.HomeService;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * File FinanceHomeApi
 * 理财首页的接口
 */

public class FinanceHomeApi {

    /**
     * Each client pairs a base address with an ApiClient factory, so moving a method to another
     * client changes both together.
     */
    private static HomeService cmsClient = ApiClient.createServiceWithOutputResult(HomeService.class, "https://www.finance.example/proxy/hzcms/");
    private static HomeService jrmClient = ApiClient.createServiceWithApiResult(HomeService.class, "https://jrm.finance.example/");
    private static HomeService proxyClient = ApiClient.createService(HomeService.class, "https://www.finance.example/proxy/");

    /**
     * 获取更多观点内容
     */
    public static Observable<ArrayList<Banner>> getMoreViewInfo() {
        return cmsClient.reqMoreViewInfo();
    }


    public static Observable<ArrayList<FinanceBannerModel>> getBannerInfo() {
        return cmsClient.reqBannerInfo();
    }

    public static Observable<ArrayList<FinanceBannerModel>> getAdInfo() {
        return cmsClient.reqAdInfo();
    }

    public static Observable<ArrayList<FinanceNavigateModel>> getNavigateInfo() {
        return cmsClient.reqNavigateInfo();
    }

    public static Observable<InvestProduct> getNewbeeInfo() {
        return cmsClient.reqNewbeeInfo();
    }

    public static Observable<InvestProduct> getRecommendBidInfo(String investId) {
        return cmsClient.reqRecommendBidInfo(investId);
    }

    public static Observable<ArrayList<FinanceZeroBuyModel>> getLxInfo() {
        return cmsClient.reqLxInfo();
    }

    public static Observable<ShareContent> getNoticeBanner() {
        // Passes null as the only argument.
        return cmsClient.reqNoticeBannerModel(null);
    }

    public static Observable<FinancePlatformDataModel> getPlatformInfo() {
        return cmsClient.reqPlatformInfo();
    }

    public static Observable<ArrayList<FinanceTypeListModel>> getTypeListInfo() {
        return cmsClient.reqTypeListInfo();
    }

    public static Observable<FinanceProductModel> getProListInfo() {
        return cmsClient.reqProListInfo();
    }

    public static Observable<InvestmentPage> getLzListInfo(int pageNum) {
        // Only the page number varies. Page size is fixed at 10, ORDERARGS and SORT at 0, and CODE
        // at the string "1".
        RequestBody body = ApiClient.newRequestBuilder("method", "investmentList")
                .add("PAGENUM", pageNum)
                .add("PAGESIZE", 10)
                .add("ORDERARGS", 0)
                .add("CODE", "1")
                .add("SORT", 0)
                .build();

        return jrmClient.reqLzListInfo(body);
    }

    public static Observable<ItemRevenueItem> getEInvestmentListInfo() {
        // Uses the same "investmentList" method as getLzListInfo but sends CODE 2 as an int and no
        // paging or sort fields.
        RequestBody body = ApiClient.newRequestBuilder("method", "investmentList")
                .add("CODE", 2)
                .build();
        return jrmClient.reqEInvestmentListInfo(body);
    }

    public static Observable<ContactInfo> getWeChatId() {
        // Looks up a setting by the fixed key "weixin_id"; getDataMigrationInfo does the same with
        // "fund_migrate_authorize".
        return cmsClient.reqGetSpecialWeChatId("weixin_id");
    }

    public static Observable<FundMigrateAuth> getDataMigrationInfo() {
        return cmsClient.reqGetDataMigrationController("fund_migrate_authorize");
    }

    public static Observable<FinancePlatformNewDataModel> getPlatformInfoNew() {
        // Calls the proxy client with the fixed argument "2".
        return proxyClient.reqPlatformInfoNew("2");
    }
}
