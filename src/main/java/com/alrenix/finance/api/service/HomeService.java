package com.alrenix.finance.api.service;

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
import com.alrenix.finance.api.model.InvestProduct;
import com.alrenix.finance.api.model.InvestmentPage;
import com.alrenix.finance.api.model.ItemRevenueItem;
import com.alrenix.finance.api.model.ShareContent;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Finance home content. Plain GETs are served under proxy/hzcms/ (the cms client); the two
 * methods with a RequestBody post to the jrm host's clientInterface.do, which picks the action
 * from the body's "method"; reqPlatformInfoNew is served under proxy/.
 * Paths named here (the original ones are not known):
 *   GET cms/ads                 reqAdInfo
 *   GET cms/banners             reqBannerInfo
 *   GET cms/config              reqGetDataMigrationController, reqGetSpecialWeChatId
 *   GET cms/zeroBuy             reqLxInfo
 *   GET cms/moreViews           reqMoreViewInfo
 *   GET cms/navigates           reqNavigateInfo
 *   GET cms/newbee              reqNewbeeInfo
 *   GET cms/notices             reqNoticeBannerModel
 *   GET cms/platformData        reqPlatformInfo
 *   GET cms/products            reqProListInfo
 *   GET cms/recommendBid        reqRecommendBidInfo
 *   GET cms/productTypes        reqTypeListInfo
 *   GET platform/data           reqPlatformInfoNew
 */
public interface HomeService {

	//广告
	@GET("cms/ads")
	Observable<ArrayList<FinanceBannerModel>> reqAdInfo();

	//首页banner
	@GET("cms/banners")
	Observable<ArrayList<FinanceBannerModel>> reqBannerInfo();

	//资金迁移授权开关
	@GET("cms/config")
	Observable<FundMigrateAuth> reqGetDataMigrationController(@Query("key") String key);

	//专属客服微信号
	@GET("cms/config")
	Observable<ContactInfo> reqGetSpecialWeChatId(@Query("key") String key);

	//零钱购入口
	@GET("cms/zeroBuy")
	Observable<ArrayList<FinanceZeroBuyModel>> reqLxInfo();

	//更多观点
	@GET("cms/moreViews")
	Observable<ArrayList<Banner>> reqMoreViewInfo();

	//导航图标
	@GET("cms/navigates")
	Observable<ArrayList<FinanceNavigateModel>> reqNavigateInfo();

	//新手标
	@GET("cms/newbee")
	Observable<InvestProduct> reqNewbeeInfo();

	//公告与资讯banner
	@GET("cms/notices")
	Observable<ShareContent> reqNoticeBannerModel(@Query("type") Object type);

	//平台数据
	@GET("cms/platformData")
	Observable<FinancePlatformDataModel> reqPlatformInfo();

	//产品列表
	@GET("cms/products")
	Observable<FinanceProductModel> reqProListInfo();

	//推荐标
	@GET("cms/recommendBid")
	Observable<InvestProduct> reqRecommendBidInfo(@Query("investId") String investId);

	//产品类型页签
	@GET("cms/productTypes")
	Observable<ArrayList<FinanceTypeListModel>> reqTypeListInfo();

	//转让专区列表
	@POST("clientInterface.do")
	Observable<InvestmentPage> reqLzListInfo(@Body RequestBody params);

	//e计划列表
	@POST("clientInterface.do")
	Observable<ItemRevenueItem> reqEInvestmentListInfo(@Body RequestBody params);

	//平台数据（新）
	@GET("platform/data")
	Observable<FinancePlatformNewDataModel> reqPlatformInfoNew(@Query("version") String version);
}
