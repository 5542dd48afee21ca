/*
 * Sends GET and POST requests through one static AsyncHttpClient shared by every instance and
 * reports each request's lifecycle to an IHttpResp callback. Each call first checks connectivity.
 * When offline it calls only onFinished, shows a toast and returns. Otherwise it installs a cookie
 * store, sets token and uid headers from Const, and sends the request. GET turns the JSON params
 * into a URL query string, and POST turns them into RequestParams. The response handler built by
 * getResponseHandler forwards start, failure, JSON-object success and finish to the callback.
 */
package com.zensavik.assistant.http;

import android.content.Context;

import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyBasePresenter {

	String TAG = "BaseHttpPresenter";

	/**
	 * Static, so the timeout, headers and cookie store set on it apply to every request from every
	 * presenter.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); //访问网路的第三方库对象

	static {
		// Timeout is in milliseconds: 10 * 1000 = 10 seconds.
		client.setTimeout(10 * 1000);// 10秒超时
		// Added once at class load, so the guid is whatever Const.GUID holds at that moment.
		client.addHeader("guid", Const.GUID);
	};

	/**
	 * GET 请求
	 * 
	 * @param context
	 * @param url
	 * @param param
	 * @param httpResp
	 */
	public void getResponse(final Context context, String url, JSONObject param, final IHttpResp httpResp) {
		// On the offline path the callback gets onFinished but neither onStarted nor onFailed, so
		// callers must treat finish without success as a possible outcome.
		if (!Tools.isNetworkConnected(context)) {
			httpResp.onFinished();
			Lg.toast(context, "网络不可用");
			Lg.p("没网络*******");
			return;
		}

		try {
			// Cookie store and headers are set before sending so this request carries them; token
			// and uid are reread on each call, so new values are picked up by the next request.
			syncCookie(context);
			client.addHeader("token", Const.Token);
			client.addHeader("uid", Const.UID);
			client.get(getParam(url, param), getResponseHandler(httpResp));
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown while building or sending the request is reported as a failure
			// with a single-space message, and onFinished is not called on this path.
			httpResp.onFailed(" ");
			Lg.p(TAG, "网络请求出错  " + e);
		}
	}

	/**
	 * POST 请求
	 * 
	 * @param context
	 * @param url
	 * @param param
	 * @param httpResp
	 */
	public void postResponse(final Context context, String url, JSONObject param, final IHttpResp httpResp) {
		if (!Tools.isNetworkConnected(context)) {
			httpResp.onFinished();
			Lg.toast(context, "网络不可用");
			Lg.p("没网络*******");
			return;
		}
		try {
			syncCookie(context);
			client.addHeader("token", Const.Token);
			client.addHeader("uid", Const.UID);
			client.post(url, postParam(param), getResponseHandler(httpResp));
		} catch (OutOfMemoryError e) {
			Lg.p("OutOfMemoryError: postResponse2", e);
			httpResp.onFailed(" ");
		} catch (Exception e) {
			e.printStackTrace();
			httpResp.onFailed(" ");
			Lg.p(TAG, "网络请求出错  " + e);
		}
	}

	/**
	 * Only the JSON-object success variant is overridden, so a success body is forwarded to
	 * onSuccessed only when it parses as a JSON object. Failures with a plain-text body pass that
	 * text, and failures with a JSON body pass an empty string.
	 */
	private JsonHttpResponseHandler getResponseHandler(final IHttpResp httpResp) {
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				httpResp.onStarted();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				httpResp.onFailed(responseString);
				Lg.p(TAG, "网络请求出错：" + responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				httpResp.onFailed("");
				Lg.p(TAG, "网络请求出错：" + errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				httpResp.onFailed("");
				Lg.p(TAG, "网络请求出错：" + errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				httpResp.onSuccessed(response.toString());
				Lg.p(TAG, "onSuccess:" + response.toString());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either success or failure, so callers can end loading state here.
				httpResp.onFinished();
			}
		};

		return handler;
	}

	private String getParam(String url, JSONObject param) {
		StringBuffer sbParam = new StringBuffer(url);
		if (param != null) {

			Iterator<String> iter = param.keys();

			while (iter.hasNext()) {
				try {
					String key = iter.next();
					String value = URLEncoder.encode(param.getString(key), "utf-8");

					// A '?' already in the URL, including one from the caller, makes the next pair
					// join with '&'.
					if (sbParam.indexOf("?") > 0) {
						sbParam.append("&" + key + "=" + value);
					} else {
						sbParam.append("?" + key + "=" + value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Lg.p("url", "" + sbParam.toString());
		return sbParam.toString();
	}

	/**
	 * File values become file parts and other values are put as plain objects. A missing file
	 * raises FileNotFoundException, which skips only that key.
	 */
	private RequestParams postParam(JSONObject param) {
		RequestParams requestParams = new RequestParams();
		if (param != null) {
			Iterator<String> iter = param.keys();
			while (iter.hasNext()) {
				try {
					String key = iter.next();
					Object value = param.get(key);
					if (value instanceof File) {
						try {
							requestParams.put(key, (File) value);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						requestParams.put(key, value);
					}
				} catch (OutOfMemoryError e) {
					// Running out of memory on one key is logged and the loop continues with the
					// next key.
					Lg.p("OutOfMemoryError:", "" + e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return requestParams;
	}

	/**
	 * A new PersistentCookieStore tied to the context is created and installed before every
	 * request, so cookies kept on the device are reused across app runs.
	 */
	private void syncCookie(Context context) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
	}

}
