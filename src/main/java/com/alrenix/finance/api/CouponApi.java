/*
 * Exposes static calls for coupon counts, a user's coupon list and usable coupons, each forwarding
 * to one shared CouponService whose replies are unwrapped from the code/message/data envelope by
 * ApiResult.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.CouponCountSummary;
import com.alrenix.finance.api.model.CouponListResponse;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.alrenix.finance.api.service.CouponService;

import io.reactivex.Observable;

import java.util.ArrayList;

public class CouponApi {
	/**
	 * Built once when the class loads and shared by every method here, so no call creates its own
	 * Retrofit.
	 */
	private static CouponService couponApi =
			ApiClient.createServiceWithApiResult(CouponService.class,
					"https://jri.finance.example/proxy/coupon/biz/");

	public static Observable<CouponCountSummary> getMyCouponCount() {
		return couponApi.reqMyCouponCount();
	}

	public static Observable<CouponListResponse> getMyCouponList(String couponStatus, String pageSize, String pageNo) {
		// The fixed string "APP" is always passed as the last argument; the other three arguments
		// go through unchanged.
		return couponApi.reqMyCouponList(couponStatus, pageSize, pageNo, "APP");
	}

	public static Observable<ArrayList<CouponUsableListModel>> getCouponList(double amount,String type, String transferType) {
		return couponApi.reqCouponList(amount,type, transferType, "APP");
	}
}
