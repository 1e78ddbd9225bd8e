/*
 * Runs one HTTP GET or POST on a shared pool of five threads. The outcome goes either to the
 * subclass's handleMessage or, as an empty message, to an Android Handler. A subclass supplies the
 * parameter string and handles the response. start queues the object, run picks the method by
 * request mode, and each request builds and shuts down its own client with five-second timeouts.
 * handleMessage runs on the pool thread, not the UI thread.
 */
package com.dradador.papnb.module.base.request;

import android.os.Handler;

import com.dradador.papnb.common.utils.NetUtil;
import com.dradador.papnb.common.utils.UrlUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public abstract class AbsHttpClientRequest implements Runnable {

	/**
	 * Codes sent as empty Handler messages: no network, any other exception, a 4xx reply, and a
	 * connect timeout.
	 */
	public static final int 								HTTP_NONET				=	0;
	public static final int									HTTP_ERROR				=	1;
	public static final int									HTTP_FAILED				=	16;
	public static final int									HTTP_TIMEOUT			=	17;
	
	public static final int REQUESTMODE_GET = 0; // get请求方式
	public static final int REQUESTMODE_POST = 1; // post请求方式

	private static final int								TIMEOUT					= 5000;

	private int mRequestMode = REQUESTMODE_POST;

	protected String										mUrl;
	protected Handler										mHandler				= null;
	/**
	 * Shared by every subclass instance, so at most five requests run at once and the rest wait in
	 * the pool's queue.
	 */
	private static ExecutorService							executorService			= null;

	static {
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * 返回请求参数
	 */
	public abstract String buildParams();

	/**
	 * 处理成功返回的消息
	 * 
	 * @param jsonresult
	 */
	public abstract void handleMessage(String jsonresult);

	public AbsHttpClientRequest(String url, Handler handler,
			int mRequestMode) {
		// The given path is made absolute with UrlUtil.http against a fixed host on port 80.
		this.mUrl = UrlUtil.http("203.0.113.10", 80, url);
		this.mHandler = handler;
		this.mRequestMode = mRequestMode;
	}
	
	@Override
	public void run() {

		switch (mRequestMode) {
		case REQUESTMODE_GET:
			doGet();
			break;
		case REQUESTMODE_POST:
			doPost();
			break;
		}
	}

	private void doPost() {
		String params = buildParams();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String jsonresult = null;
			HttpPost post = new HttpPost(mUrl);

			post.addHeader("Content-Type", "application/json");
			post.addHeader("User-Agent", "imgfornote");
			// For POST the parameter string is sent as the JSON body; a null string sends no body.
			if (params != null) {
				StringEntity s = new StringEntity(params);
				post.setEntity(s);
			}

			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);

			HttpResponse response = httpClient.execute(post);
			// Integer division keeps the hundreds digit: 404 gives 4 and goes to HTTP_FAILED,
			// while 500 gives 5 and its body still reaches handleMessage.
			if (response.getStatusLine().getStatusCode() / 100 == 4) {
				if(mHandler != null){
					mHandler.sendEmptyMessage(HTTP_FAILED);
				}
			} else {
				jsonresult = EntityUtils.toString(response.getEntity(), "utf-8");
				handleMessage(jsonresult);
			}
		} catch (ConnectTimeoutException e) {
			if(mHandler != null){
				mHandler.sendEmptyMessage(HTTP_TIMEOUT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mHandler != null){
				mHandler.sendEmptyMessage(HTTP_ERROR);
			}
		} finally {
			// Each request has its own client; shutting it down closes its connection.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private void doGet() {
		String param = buildParams();
		if (param != null) {
			// For GET the parameters are appended as a query string, so buildParams returns them
			// already in query form.
			mUrl = mUrl + "?" + param;
		}

		HttpGet getMethod = new HttpGet(mUrl);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				TIMEOUT);
		try {
			HttpResponse httpResponse = httpClient.execute(getMethod);
			/* 若状态码为4xx */
			if (httpResponse.getStatusLine().getStatusCode() / 100 == 4) {
				if(mHandler != null){
					mHandler.sendEmptyMessage(HTTP_FAILED);
				}
			} else {
				/* 取出响应字符串 */
				HttpEntity entity = httpResponse.getEntity();
				// No charset is passed here, unlike the POST path, so the response's declared
				// charset or the library default applies.
				String json = EntityUtils.toString(entity);
				handleMessage(json);
			}
		} catch (ConnectTimeoutException e) {
			if(mHandler != null){
				mHandler.sendEmptyMessage(HTTP_TIMEOUT);
			}
		} catch (Exception e) {
			if(mHandler != null){
				mHandler.sendEmptyMessage(HTTP_ERROR);
			}
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public void start() {
		// The request is queued whether or not the network check passes; HTTP_NONET only informs
		// the handler.
		if (!NetUtil.isAvailable() && mHandler != null) {
			mHandler.sendEmptyMessage(HTTP_NONET);
		}

		addToPool();
	}

	private void addToPool() {
		executorService.execute(this);
	}
}
