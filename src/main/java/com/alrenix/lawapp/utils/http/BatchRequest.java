/*
 * One request in an executeAll batch; call and result are filled during execution.
 */
package com.alrenix.lawapp.utils.http;

import com.obveren.core.http.HttpCallback;

import okhttp3.Call;
import okhttp3.RequestBody;

public class BatchRequest<T> {
	public String url;
	public RequestBody body;
	public RequestType type;
	public HttpCallback<T> callback;

	Call call;
	T result;
}
