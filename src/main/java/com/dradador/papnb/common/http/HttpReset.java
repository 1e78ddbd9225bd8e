/*
 * Wraps one shared loopj client for JSON calls to the server and turns each answer into calls on a
 * ResultHandler. Every request method first checks the network; without one it shows a toast,
 * calls only onFinish and returns a null handle. Otherwise it sends the request with a JsonHandler
 * subclass. That subclass forwards onStart, passes a parsed body to parseResult, turns transport
 * errors into onFailure, and ends each path with onFinish. parseResult reads the server's
 * envelope: a success flag, then either the result data or an error message and code.
 */
package com.dradador.papnb.common.http;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.NetUtil;
import com.dradador.papnb.common.utils.UiUtil;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpReset {
	private static final String TAG = "HttpReset";

	/**
	 * Envelope keys: isSuccess picks the branch; resultData is passed on as text on success;
	 * errorMessage and code are read on failure.
	 */
	public static final String JSON_NODE_SUCC_DATA = "isSuccess";
	public static final String JSON_NODE_ERROR_DATA = "errorMessage";
	public static final String JSON_NODE_RESP_CODE = "code";
	public static final String JSON_NODE_RESULT_DATA = "resultData";

	/** 默认提示全部数据已加载完毕 */
	private static final int CODE_RESPON_LOAD_ALL = -1;

	/**
	 * One client serves the whole app, so headers or settings added to it, through getClient or
	 * here, reach every later request.
	 */
	private static AsyncHttpClient INSTANCE = new AsyncHttpClient();

	private static final String ENCODING_UTF8 = "UTF-8";

	/**
	 * Sent only by the get overloads that take a header array; the post methods set their own body
	 * and content type.
	 */
	public static final Header[] headers = {
			new BasicHeader("accept", "application/json"),
			new BasicHeader("Content-Type", "application/json;charset=UTF-8") };

	/**
	 * The JSON handler of every call. loopj 1.4.4 hands a handler its answer
	 * through a weak reference, which the garbage collector may clear once the
	 * request is done, losing the answer; here each message goes as a runnable
	 * that holds the handler until it has run.
	 */
	public static class JsonHandler extends JsonHttpResponseHandler {
		/**
		 * Read on the thread that builds the handler, which is the thread calling the request
		 * method.
		 */
		private final boolean mOnLooper = Looper.myLooper() != null;

		public JsonHandler() {
			super(ENCODING_UTF8);
		}

		@Override
		protected void sendMessage(final Message msg) {
			// With no Looper or in synchronous mode, the parent's delivery is kept; a message
			// found on an interrupted thread is dropped.
			if (!mOnLooper || getUseSynchronousMode()) {
				super.sendMessage(msg);
			} else if (!Thread.currentThread().isInterrupted()) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						handleMessage(msg);
					}
				});
			}
		}
	}

	private HttpReset() {
		INSTANCE.setTimeout(10000);
	}

	/**
	 * Hands out the shared client, so anything set on it also affects the JSON calls made here.
	 */
	public static AsyncHttpClient getClient() {
		return INSTANCE;
	}

	/**
	 * http get
	 */
	public static RequestHandle get(final Context context, final String url,
			final ResultHandler handler) {
		// Stays null when there is no network, so callers must allow for a null handle.
		RequestHandle handle = null;
		// Offline, only onFinish runs: neither onStart nor onFailure is called, and the toast
		// shows whatever toast() returns.
		if (!NetUtil.isAvailable()) {// 无网络提示
			UiUtil.toast(context, context.getString(R.string.network_invailable));
			handler.onFinish();
		} else {
			// Sends the JSON accept and content-type headers with no query parameters.
			handle = INSTANCE.get(context, url, headers, null,
					new JsonHandler() {

						@Override
						public void onStart() {
							handler.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// An empty body arrives as a null object. It is reported as a failure
							// with the empty-content text and toasted only if the handler asks.
							if (response != null) {
								parseResult(response, handler, context);
							} else {
								String msg = context
										.getString(R.string.content_is_null);
								handler.onFailure(context
										.getString(R.string.content_is_null));
								if (handler.toast()) {
									UiUtil.toast(context, msg);
								}
							}
							// onFinish follows the result callback in both branches.
							handler.onFinish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							String msg = "";
							if (error != null) {
								// Connect and read timeouts get the localized timeout text, any
								// other error shows its own message, and with no error object the
								// toast text stays empty.
								if (error instanceof SocketTimeoutException
										|| error instanceof ConnectTimeoutException) {
									msg = context
											.getString(R.string.connect_timeout);
								} else {
									msg = error.getMessage();
								}
							}
							// The handler receives the empty-content text here, while the toast
							// shows the message chosen above.
							handler.onFailure(context
									.getString(R.string.content_is_null));
							if (handler.toast()) {
								UiUtil.toast(context, msg);
							}
							handler.onFinish();
						}

					});
		}
		return handle;
	}

	/**
	 * http Get
	 */
	public static RequestHandle get(final Context context, String url,
			Map<String, Object> params, final ResultHandler handler) {
		// Null when offline, as in the other request methods.
		RequestHandle handle = null;
		if (!NetUtil.isAvailable()) {// 无网络提示
			UiUtil.toast(context, context.getString(R.string.network_invailable));
			handler.onFinish();
		} else {
			// A null map sends the url unchanged; otherwise processGetParams appends the pairs as
			// a query string.
			String data = params == null ? url : processGetParams(url, params);
			// The headers array is not passed here, unlike the other get overloads.
			handle = INSTANCE.get(context, data,
					new JsonHandler() {

						@Override
						public void onStart() {
							handler.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (response != null) {
								parseResult(response, handler, context);
							} else {
								String msg = context
										.getString(R.string.content_is_null);
								handler.onFailure(context
										.getString(R.string.content_is_null));
								if (handler.toast()) {
									UiUtil.toast(context, msg);
								}
							}
							handler.onFinish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							String msg = "";
							if (error != null) {
								if (error instanceof SocketTimeoutException
										|| error instanceof ConnectTimeoutException) {
									msg = context
											.getString(R.string.connect_timeout);
								} else {
									msg = error.getMessage();
								}
							}
							handler.onFailure(context
									.getString(R.string.content_is_null));
							if (handler.toast()) {
								UiUtil.toast(context, msg);
							}
							handler.onFinish();
						}

					});
		}

		return handle;
	}

	public static RequestHandle get(final Context context, String url,
			RequestParams params, final ResultHandler handler) {
		RequestHandle handle = null;
		if (!NetUtil.isAvailable()) {// 无网络提示
			UiUtil.toast(context, context.getString(R.string.network_invailable));
			handler.onFinish();
		} else {
			// loopj encodes params into the query string; with null params the url goes out
			// unchanged. The JSON headers are sent.
			handle = INSTANCE.get(context, url, headers, params,
					new JsonHandler() {
						@Override
						public void onStart() {
							handler.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (response != null) {
								parseResult(response, handler, context);
							} else {
								String msg = context
										.getString(R.string.content_is_null);
								handler.onFailure(context
										.getString(R.string.content_is_null));
								if (handler.toast()) {
									UiUtil.toast(context, msg);
								}
							}
							handler.onFinish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							String msg = "";
							if (error != null) {
								if (error instanceof SocketTimeoutException
										|| error instanceof ConnectTimeoutException) {
									msg = context
											.getString(R.string.connect_timeout);
								} else {
									msg = error.getMessage();
								}
							}
							handler.onFailure(context
									.getString(R.string.content_is_null));
							if (handler.toast()) {
								UiUtil.toast(context, msg);
							}
							handler.onFinish();
						}

					});
		}
		return handle;
	}

	/**
	 * http Post
	 */
	public static RequestHandle post(final Context context, final String url,
			final RequestParams params, final ResultHandler handler) {
		RequestHandle handle = null;
		if (!NetUtil.isAvailable()) {// 无网络提示
			UiUtil.toast(context, context.getString(R.string.network_invailable));
			handler.onFinish();
		} else {
			// Posts params as loopj's request body, without the JSON header array.
			handle = INSTANCE.post(context, url, params,
					new JsonHandler() {
						@Override
						public void onStart() {
							handler.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							parseResult(response, handler, context);
							handler.onFinish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							// Here the handler gets the actual message. The timeout text is a
							// fixed literal rather than a resource, and with no error object the
							// raw response body is passed on, which may be null. No toast is shown
							// on failure in this method.
							if (error != null) {
								String msg;
								if (error instanceof SocketTimeoutException
										|| error instanceof ConnectTimeoutException) {
									msg = "连接超时";
								} else {
									msg = error.getMessage();
								}
								handler.onFailure(msg);
							} else {
								handler.onFailure(responseBody);
							}
							handler.onFinish();
						}
					});
		}
		return handle;
	}

	/**
	 * Http Post 使用JSON格式
	 */
	public static RequestHandle post(final Context context, final String url,
			final String data, final ResultHandler handler) {
		RequestHandle handle = null;
		if (!NetUtil.isAvailable()) {// 无网
			UiUtil.toast(context, context.getString(R.string.network_invailable));
			handler.onFinish();
		} else {
			// The string is sent as a UTF-8 entity with content type application/json; no extra
			// headers are added.
			handle = INSTANCE.post(context, url,
					getStringEntity(data, ENCODING_UTF8), "application/json",
					new JsonHandler() {

						@Override
						public void onStart() {
							handler.onStart();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (response != null) {
								parseResult(response, handler, context);
							} else {
								String msg = context
										.getString(R.string.content_is_null);
								handler.onFailure(context
										.getString(R.string.content_is_null));
								if (handler.toast()) {
									UiUtil.toast(context, msg);
								}
							}
							handler.onFinish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							String msg = "";
							if (error != null) {
								if (error instanceof SocketTimeoutException
										|| error instanceof ConnectTimeoutException) {
									msg = context
											.getString(R.string.connect_timeout);
								} else {
									msg = error.getMessage();
								}
							}
							// The toast comes before onFailure here, the reverse of the order in
							// the get methods.
							if (handler.toast()) {
								UiUtil.toast(context, msg);
							}
							handler.onFailure(context
									.getString(R.string.content_is_null));
							handler.onFinish();
						}
					});
		}
		return handle;
	}

	/**
	 * Values are escaped with Uri.encode, keys go in as they are, and String.valueOf turns a null
	 * value into the text null. Example: "a/b" with {id=5} becomes "a/b?id=5&", and "a/b?x=1" with
	 * the same map becomes "a/b?x=1&id=5&".
	 */
	private static String processGetParams(String url,
			Map<String, Object> params) {
		String result = "";
		if (url.contains("?")) {
			StringBuilder sb = new StringBuilder(url).append("&");
			for (Map.Entry<String, Object> entity : params.entrySet()) {
				sb.append(entity.getKey()).append("=").append(Uri.encode(String.valueOf(entity.getValue())))
						.append("&");
			}
			result = sb.toString();
		} else {
			StringBuilder sb = new StringBuilder(url).append("?");
			for (Map.Entry<String, Object> entity : params.entrySet()) {
				sb.append(entity.getKey()).append("=").append(Uri.encode(String.valueOf(entity.getValue())))
						.append("&");
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * A null charset falls back to UTF-8; any exception leaves the result null.
	 */
	private static StringEntity getStringEntity(final String data,
			final String charset) {
		StringEntity entity = null;
		try {
			entity = new StringEntity(data, charset == null ? ENCODING_UTF8
					: charset);
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
		}
		return entity;
	}

	/**
	 * 处理返回的JSON结果数据
	 */
	private static void parseResult(JSONObject response,
			ResultHandler handler, Context context) {
		try {
			// getBoolean throws JSONException when isSuccess is missing or not a boolean, and that
			// leads to the parse-error branch below.
			if (response.getBoolean(JSON_NODE_SUCC_DATA)) {
				// resultData is handed over as text, so an object or array arrives as its JSON
				// string for the caller to parse.
				handler.onSuccess(response.getString(JSON_NODE_RESULT_DATA));
			} else {
				String msg = response.getString(JSON_NODE_ERROR_DATA);
				// Example: isSuccess false with code -1 goes to onFullLoad, and code 3 goes to
				// onFailure. If errorMessage or code is missing, the JSONException path sends the
				// parse-error text instead of the server's message.
				int code = response.getInt(JSON_NODE_RESP_CODE);
				if (CODE_RESPON_LOAD_ALL == code) {
					handler.onFullLoad(msg);
				} else {
					handler.onFailure(msg);
				}
				if (handler.toast()) {
					UiUtil.toast(context, msg);
				}
			}
		} catch (JSONException e) {
			// The parse-error text replaces whatever partial result was read; onSuccess is never
			// called on this path.
			String msg = context.getString(R.string.json_parse_ex);
			handler.onFailure(msg);
			if (handler.toast()) {
				UiUtil.toast(context, msg);
			}
		}
	}

	/**
	 * 处理返回的JSON结果数据
	 */
	@SuppressWarnings("unused")
	private static void parseResult(String response, ResultHandler handler,
			Context context) {
		try {
			JSONObject resp = new JSONObject(response);
			if (resp.getBoolean(JSON_NODE_SUCC_DATA)) {
				handler.onSuccess(resp.getString(JSON_NODE_RESULT_DATA));
			} else {
				String msg = resp.getString(JSON_NODE_ERROR_DATA);
				int code = resp.getInt(JSON_NODE_RESP_CODE);
				if (CODE_RESPON_LOAD_ALL == code) {
					handler.onFullLoad(msg);
				} else {
					handler.onFailure(msg);
				}
				if (handler.toast()) {
					UiUtil.toast(context, msg);
				}
			}
		} catch (JSONException e) {
			String msg = context.getString(R.string.json_parse_ex);
			handler.onFailure(msg);
			if (handler.toast()) {
				UiUtil.toast(context, msg);
			}
		}
	}

}
