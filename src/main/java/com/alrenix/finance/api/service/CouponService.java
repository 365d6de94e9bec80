package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.CouponCountSummary;
import com.alrenix.finance.api.model.CouponListResponse;
import com.obveren.base.tmp.model.CouponUsableListModel;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Coupons, under proxy/coupon/biz/; every call names its channel ("APP").
 * Paths named here (the original ones are not known):
 *   GET u/coupon/usable   reqCouponList
 *   GET u/coupon/count    reqMyCouponCount
 *   GET u/coupon/list     reqMyCouponList
 */
public interface CouponService {

	//下单可用优惠券
	@GET("u/coupon/usable")
	Observable<ArrayList<CouponUsableListModel>> reqCouponList(@Query("amount") double amount,
														 @Query("type") String type,
														 @Query("transferType") String transferType,
														 @Query("channel") String channel);

	//我的优惠券数量
	@GET("u/coupon/count")
	Observable<CouponCountSummary> reqMyCouponCount();

	//我的优惠券列表
	@GET("u/coupon/list")
	Observable<CouponListResponse> reqMyCouponList(@Query("couponStatus") String couponStatus,
											   @Query("pageSize") String pageSize,
											   @Query("pageIndex") String pageIndex,
											   @Query("channel") String channel);
}
