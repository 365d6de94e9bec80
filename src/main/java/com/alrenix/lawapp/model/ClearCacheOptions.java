/*
 * Carries four cache-clearing flags, each kept as a String rather than a boolean; Gson reads each
 * one from the key named in its annotation, and a missing key leaves that field null.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class ClearCacheOptions {
	/**
	 * 清除缓存参数
	 */

	/**
	 * 清理WebView缓存
	 */
	@SerializedName("clearWebViewCache")
	public String clearWebViewCache;

	/**
	 * 清理WebView Cookie
	 */
	@SerializedName("clearWebViewCookie")
	public String clearWebViewCookie;

	/**
	 * 清理本地缓存
	 */
	@SerializedName("clearNativeCache")
	public String clearNativeCache;

	/**
	 * 清理登录状态
	 */
	@SerializedName("clearLoginStatus")
	public String clearLoginStatus;

}
