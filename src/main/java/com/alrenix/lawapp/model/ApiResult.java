/*
 * Holds the return code and message of a JSON response, which Gson fills through the ret_code and
 * ret_msg keys; either field stays null when its key is absent.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

public class ApiResult {
	/**
	 * 返回码
	 */
	@SerializedName("ret_code")
	private String retCode;

	/**
	 * 提示消息
	 */
	@SerializedName("ret_msg")
	private String retMsg;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
}
