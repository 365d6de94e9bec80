/*
 * Sends form-encoded POST requests and returns the response body as a string, over plain HTTP or
 * over HTTPS through a client that trusts only one certificate taken from the app's assets. A
 * subclass supplies the URLs and adds entries to the caller's parameter map in fillParams. It can
 * also adjust the request and the client through prepareRequest, configureClient and afterExecute.
 * Each call builds a fresh client with the shared timeout and runs the request synchronously on
 * the calling thread. The outcome is reduced to one string: the body, null, or the
 * TIMEOUT_EXCEPTION marker.
 */
package com.brateria.android.http;

import android.content.Context;

import com.brateria.android.toolkit.device.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 请求服务器访问的基类
 * 
 * 可通过继承此类完成http或https请求功能,也可自行实现该类进行请求
 * 
 */
public abstract class BaseHttpRequest {
	/**
	 * Port registered for the https scheme of each PinnedHttpClient built here; plain http
	 * requests never read it.
	 */
	protected int port = 443; // https协议的端口号
	/**
	 * Applied as both the connect timeout and the socket read timeout. The read limit applies to
	 * each wait for data, so one call can block longer than 30000 ms in total.
	 */
	private int timeout = 30000;// 联网超时时间（毫秒）
	@Deprecated
	protected Context context;
	/**
	 * Returned in place of a body only when connecting times out, so callers must compare against
	 * it before treating a result as server data; a read timeout ends in null instead.
	 */
	public static final String TIMEOUT_EXCEPTION = "timeoutException";// 超时记录
	
	public BaseHttpRequest() {}
	
	@Deprecated
	public BaseHttpRequest(Context context) {
		this.context = context;
	}


	/**
	 * Every client factory reads the timeout through this method, so a subclass override changes
	 * both limits for all request kinds.
	 */
	protected int getTimeout() {
		return timeout;
	}

	/**
	 * 创建http client
	 */
	private HttpClient createHttpClient() {
		// A new client is built per request, so no connection or setting carries over between
		// calls; the timeouts are set on its parameters afterwards.
		final HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
		
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, getTimeout());
		
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, getTimeout());
		return httpClient;
	}

	/**
	 * 创建https client
	 * @param context
	 */
	@Deprecated
	private DefaultHttpClient createPinnedClient(Context context) {
		// Built from the Context, getCertPath() and port as they stand at call time, then given
		// the same two timeouts as the plain client.
		final DefaultHttpClient httpClient = new PinnedHttpClient(context,
				getCertPath(), port);
		
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, getTimeout());
		
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, getTimeout());
		return httpClient;
	}
	
	/**
	 * 创建https client
	 */
	private DefaultHttpClient createPinnedClientWithoutContext() {
		// Differs from the Context variant only in the constructor used; the pinned client's trust
		// check opens the asset the same way for both.
		final DefaultHttpClient httpClient = new PinnedHttpClient(
				getCertPath(), port);
		
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, getTimeout());
		
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, getTimeout());
		return httpClient;
	}

	/**
	 * 自定义http client 请求。
	 *  可在子类中重写此方法添加自定义请求头。如：
	 *  httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "UTF-8"); 
	 */
	protected void configureClient(final DefaultHttpClient httpClient)
	{
		
	}
	
	/**
	 * HTTPS 协议请求时，加载证书文件路径
	 */
	protected String getCertPath()
	{
	    // Subclasses that call the HTTPS methods override this to name the asset certificate that
	    // PinnedHttpClient pins.
	    return "";
	    
	}
	
	/**
	 * 请求执行后的处理
	 * @param httpClient
	 */
	protected void afterExecute(final DefaultHttpClient httpClient) {}

	/**
	 * 请求执行（http方式）
	 */
	@Deprecated
	private String executePost(String url, HashMap<String, String> params,
			Context context) {
		String result = null;

		Logger.info("http is : " + url);
		
		HttpPost post = new HttpPost(url);
		// fillParams adds to the caller's own map before it is encoded, so whatever the subclass
		// puts there stays in that map after the call.
		fillParams(params);

		try {
			// 添加参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// params must not be null. HashMap order decides the field order of the encoded body,
			// so {a=1, b=2} may be sent as b=2&a=1.
			for (String key : params.keySet()) {
				Logger.info("param is : " + key + " = " + params.get(key));
				nvps.add(new BasicNameValuePair(key, params.get(key)));
			}

			// 对请求参数进行编码
			post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

			// The cast holds because createHttpClient always constructs a DefaultHttpClient, which
			// is the type configureClient and afterExecute take.
			DefaultHttpClient httpClient =(DefaultHttpClient) createHttpClient();

			Logger.info("post:"+post.getRequestLine().toString());
			
			// Hook order is prepareRequest on the request, then configureClient on the client,
			// then execute, then afterExecute with only the client, before the status is read.
			prepareRequest(post);
			
			configureClient(httpClient);
			// 执行请求操作，并拿到结果（同步阻塞）
			HttpResponse response = httpClient.execute(post);

			afterExecute(httpClient);

			Logger.info("response_code:"+response.getStatusLine().getStatusCode());
			
			// Only a 404 yields null; any other status, such as a 500 error page, still returns
			// its body to the caller.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				result = EntityUtils.toString(response.getEntity(),
						"utf-8");
			}else{
				Logger.info(""+response.getStatusLine().getStatusCode());
			}
		}
		catch(ConnectTimeoutException e)
		{
			// This catch has to come before the IOException one because ConnectTimeoutException is
			// a subclass of it. A SocketTimeoutException from a slow read is not, and falls
			// through to the null return.
			Logger.error("ConnectTimeoutException catched");
			return TIMEOUT_EXCEPTION;
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.error("CallServer | " + e.getMessage());
			return null;
		} finally {
			// Runs on every path, including the early returns above, so the request's connection
			// is released whether or not the body was read.
			post.abort();
		}

		Logger.info("请求服务器返回数据 : " + result);

		return result;
	}

	
	/**
	 * 请求执行（http方式）
	 */
	private String executePost(String url, HashMap<String, String> params) {
		String result = null;
		
		Logger.info("http is : " + url);
		
		HttpPost post = new HttpPost(url);
		fillParams(params);

		try {
			// 添加参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				Logger.info("param is : " + key + " = " + params.get(key));
				nvps.add(new BasicNameValuePair(key, params.get(key)));
			}

			// 对请求参数进行编码
			post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

			DefaultHttpClient httpClient =(DefaultHttpClient) createHttpClient();

			Logger.info("post:"+post.getRequestLine().toString());
			
			prepareRequest(post);
			
			configureClient(httpClient);
			// 执行请求操作，并拿到结果（同步阻塞）
			HttpResponse response = httpClient.execute(post);

			afterExecute(httpClient);

			Logger.info("response_code:"+response.getStatusLine().getStatusCode());
			
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				result = EntityUtils.toString(response.getEntity(),
						"utf-8");
			}else{
				Logger.info(""+response.getStatusLine().getStatusCode());
			}
		}
		catch(ConnectTimeoutException e)
		{
			Logger.error("ConnectTimeoutException catched");
			return TIMEOUT_EXCEPTION;
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.error("CallServer | " + e.getMessage());
			return null;
		} finally {
			post.abort();
		}
		
		Logger.info("请求服务器返回数据 : " + result);
		
		return result;
	}
	
	/**
	 * 请求执行（https方式）
	 */
	@Deprecated
	private String executeHttpsPost(String url, HashMap<String, String> params,Context context) {
		// Unlike the HTTP path, prepareRequest runs before the client exists. The PinnedHttpClient
		// makes the handshake fail for a server whose chain doesn't lead to the asset certificate;
		// that surfaces as an IOException and returns null.
		String result = null;

		Logger.info("https url is : " + url);
		
		HttpPost post = new HttpPost(url);
		fillParams(params);
		try {
			// 添加参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				Logger.info("param is : " + key + " = " + params.get(key));
				nvps.add(new BasicNameValuePair(key, params.get(key)));
			}

			// 对请求参数进行编码
			post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			prepareRequest(post);
			final DefaultHttpClient httpClient = createPinnedClient(context);

			configureClient(httpClient);
			// 执行请求操作，并拿到结果（同步阻塞）
			HttpResponse response = httpClient.execute(post);

			afterExecute(httpClient);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				result = EntityUtils.toString(response.getEntity(),
						"utf-8");
			}else{
				Logger.info(""+response.getStatusLine().getStatusCode());
			}
		}catch(ConnectTimeoutException e)
		{
			Logger.error("ConnectTimeoutException catched");
			return TIMEOUT_EXCEPTION;
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			post.abort();
		}

		Logger.info("https请求服务器返回数据 : " + result);
		return result;
	}
	

	/**
	 * 请求执行（https方式），结束后清空请求参数
	 */
	private String executeHttpsPost(String url, HashMap<String, String> params) {
		// Same as the Context variant, except that the caller's map is emptied in finally, so it
		// can't be reused for a retry without refilling it.
		String result = null;
		
		Logger.info("https url is : " + url);
		
		HttpPost post = new HttpPost(url);
		fillParams(params);
		try {
			// 添加参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				Logger.info("param is : " + key + " = " + params.get(key));
				nvps.add(new BasicNameValuePair(key, params.get(key)));
			}
			
			// 对请求参数进行编码
			post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			prepareRequest(post);
			final DefaultHttpClient httpClient = createPinnedClientWithoutContext();
			
			configureClient(httpClient);
			// 执行请求操作，并拿到结果（同步阻塞）
			HttpResponse response = httpClient.execute(post);
			
			afterExecute(httpClient);
			
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				result = EntityUtils.toString(response.getEntity(),
						"utf-8");
			}else{
				Logger.info(""+response.getStatusLine().getStatusCode());
			}
		}catch(ConnectTimeoutException e)
		{
			Logger.error("ConnectTimeoutException catched");
			return TIMEOUT_EXCEPTION;
		}
		catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			// finally also runs before the TIMEOUT_EXCEPTION return, so the map is cleared on
			// every outcome.
			params.clear();
			post.abort();
		}
		
		Logger.info("https请求服务器返回数据 : " + result);
		return result;
	}

	/**
	 * 填充请求参数
	 */
	protected abstract void fillParams(HashMap<String, String> params);

	/**
	 * 返回http的请求地址
	 */
	protected abstract String getHttpUrl();
	/**
	 * 返回https的请求地址
	 */
	protected abstract String getHttpsUrl();
	/***
	 * 处理请求
	 * @param post
	 */
	protected abstract void prepareRequest(HttpPost post);

	
	/**
	 * Overloads without a URL take it from getHttpUrl or getHttpsUrl. Those given a URL skip that
	 * lookup but still run fillParams and all the hooks.
	 */
	@Deprecated
	public String post(HashMap<String, String> params, Context context) {
		return executePost(getHttpUrl(), params, context);
	}

	public  String post(HashMap<String, String> params) {
		return executePost(getHttpUrl(), params);
	}

	
	@Deprecated
	public String postHttps(HashMap<String, String> params, Context context) {
		return executeHttpsPost(getHttpsUrl(), params, context);
	}

	/**
	 * The caller's map is empty when this returns, and the same holds for the other HTTPS overload
	 * without a Context.
	 */
	public String postHttps(HashMap<String, String> params) {
		return executeHttpsPost(getHttpsUrl(), params);
	}
	

	@Deprecated
	public String post(String url, HashMap<String, String> params,
			Context context) {
		return executePost(url, params, context);
	}

	public String post(String url, HashMap<String, String> params) {
		return executePost(url, params);
	}

	@Deprecated
	public String postHttps(String url, HashMap<String, String> params,
			Context context) {
		return executeHttpsPost(url, params, context);
	}

	public String postHttps(String url, HashMap<String, String> params) {
		return executeHttpsPost(url, params);
	}


}
