/*
 * Pairs a URL with a sign string, which Gson reads from the URL and SIGN keys; the class only
 * stores them and checks nothing.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class SignedUrl {
	@SerializedName("URL")
	private String url;

	@SerializedName("SIGN")
	private String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
