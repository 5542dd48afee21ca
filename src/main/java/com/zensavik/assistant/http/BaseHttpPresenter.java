/*
 * Sends GET and POST requests through one shared static AsyncHttpClient and reports each request's
 * lifecycle to four IHttpBak hooks. Each hook receives the caller's httpType, so a subclass that
 * makes several kinds of request can tell them apart. Every send method first checks connectivity.
 * When offline it shows a toast and calls only onFinished. Otherwise it installs a persistent
 * cookie store, adds token and uid headers from Const, and sends. The two-argument getResponse
 * passes only BasicBean's result to onSuccessed, while the other methods pass the whole JSON text.
 * The hooks are empty here and are meant to be overridden.
 */
package com.zensavik.assistant.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从网络获取数据。
 *
 */
public class BaseHttpPresenter implements IHttpBak {

    String TAG = "BaseHttpPresenter";

    /**
     * Static, so the timeout, headers and cookie store set through it apply to every request from
     * every instance.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 10000 ms, so each request times out after 10 seconds. The guid header is added once,
        // when the class loads.
        client.setTimeout(10000);
        client.addHeader("guid", Const.GUID);
    }

    /**
     * method. Get
     *
     * @param context
     * @param url
     * @param httpType 请求的类型
     */

    public void getResponse(Context context, String url, int httpType) {
        // Offline, the hook order is only onFinished, with no onStarted or onFailed.
        if (!Tools.isNetworkConnected(context)) {
            onFinished(httpType);
            Lg.toast(context, "网络不可用");
            Lg.p("没网络*******");
        } else {
            try {
                syncCookie(context);
                // Const.Token and Const.UID are read at each call, so the current login values are
                // sent.
                client.addHeader("token", Const.Token);
                client.addHeader("uid", Const.UID);
                // The URL is used unchanged, and getResponseHandler hands onSuccessed only the
                // result field.
                client.get(url, getResponseHandler(httpType));
            } catch (Exception e) {
                e.printStackTrace();
                // A synchronous exception while sending is reported through onFailed with a
                // single-space string.
                onFailed(" ", httpType);
                Lg.p(TAG, "网络请求出错  " + e);
            }
        }
    }

    /**
     * 返回Json
     *
     * @param context
     * @param url
     * @param httpType
     */
    public void getResponse2(Context context, String url, int httpType) {
        // A null param leaves the URL unchanged, and the whole JSON text reaches onSuccessed.
        getResponse(context, url, null, httpType);
    }

    /**
     * method. Get
     *
     * @param context
     * @param url
     * @param param
     * @param httpType 请求的类型
     */

    public void getResponse(Context context, String url, JSONObject param, int httpType) {
        if (!Tools.isNetworkConnected(context)) {
            onFinished(httpType);
            Lg.toast(context, "网络不可用");
            Lg.p("没网络*******");
        } else {
            try {
                syncCookie(context);
                client.addHeader("token", Const.Token);
                client.addHeader("uid", Const.UID);
                // Parameters are URL-encoded into the query string, and the full JSON handler is
                // used.
                client.get(getParam(url, param), getResponseHandler2(httpType));
            } catch (Exception e) {
                e.printStackTrace();
                onFailed(" ", httpType);
                Lg.p(TAG, "网络请求出错  " + e);
            }
        }
    }

    /**
     * Post
     *
     * @param context
     * @param url
     * @param httpType 请求的类型
     */
    public void postResponse(Context context, String url, int httpType) {
        // With a null param, neither a query string nor body fields are added.
        postResponse(context, url, null, httpType);
    }

    /**
     * Post
     *
     * @param context
     * @param url
     * @param httpType 请求的类型
     */
    public void postResponse(Context context, String url, JSONObject param, int httpType) {
        if (!Tools.isNetworkConnected(context)) {
            onFinished(httpType);
            Lg.toast(context, "网络不可用");
            Lg.p("没网络*******");
        } else {
            try {
                syncCookie(context);
                client.addHeader("token", Const.Token);
                client.addHeader("uid", Const.UID);
                // The same param is both appended to the URL's query string and sent as form
                // fields in the body.
                client.post(getParam(url, param), postParam(param), getResponseHandler2(httpType));
            } catch (Exception e) {
                e.printStackTrace();
                onFailed(" ", httpType);
                Lg.p(TAG, "网络请求出错  " + e);
            }
        }
    }

    /**
     * Unlike postResponse, this sends param only in the body and keeps the URL unchanged. An
     * OutOfMemoryError while building the body is caught and reported through onFailed.
     */
    public void postResponse2(Context context, String url, JSONObject param, int httpType) {
        if (!Tools.isNetworkConnected(context)) {
            onFinished(httpType);
            Lg.toast(context, "网络不可用");
            Lg.p("没网络*******");
        } else {
            try {
                syncCookie(context);
                client.addHeader("token", Const.Token);
                client.addHeader("uid", Const.UID);
                client.post(url, postParam(param), getResponseHandler2(httpType));
            } catch (OutOfMemoryError e) {
                Lg.p("OutOfMemoryError: postResponse2", e);
                onFailed(" ", httpType);
            } catch (Exception e) {
                e.printStackTrace();
                onFailed(" ", httpType);
                Lg.p(TAG, "网络请求出错  " + e);
            }
        }
    }

    /**
     * 返回一个Json处理Handler
     *
     * @param httpType
     * @return
     */
    private JsonHttpResponseHandler getResponseHandler2(final int httpType) {
        // Each failure overload calls onFailed. The string-body overload passes the body, and the
        // JSON overloads pass an empty string. Only a JSONObject success reaches onSuccessed, so a
        // top-level JSON array body produces only onFinished. onFinish follows success and failure
        // alike.
        JsonHttpResponseHandler handler2 = new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                onStarted(httpType);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onFailed(responseString, httpType);
                Lg.p(TAG, "网络请求出错：" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailed("", httpType);
                Lg.p(TAG, "网络请求出错：" + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailed("", httpType);
                Lg.p(TAG, "网络请求出错：" + errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Lg.p(TAG, "onSuccess:" + response.toString());
                onSuccessed(response.toString(), httpType);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinished(httpType);
            }
        };
        return handler2;
    }

    /**
     * 返回一个处理Handler，成功时只传出BasicBean的result
     *
     * @param httpType
     * @return
     */
    private JsonHttpResponseHandler getResponseHandler(final int httpType) {
        // Same as getResponseHandler2 except on success, where fastjson parses the response into
        // BasicBean and only getResult() goes to onSuccessed.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                onStarted(httpType);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailed("", httpType);
                Lg.p(TAG, "网络请求出错：" + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onFailed(responseString, httpType);
                Lg.p(TAG, "网络请求出错：" + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onFailed("", httpType);
                Lg.p(TAG, "网络请求出错：" + errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                BasicBean basic = JSON.parseObject(response.toString(), BasicBean.class);
                onSuccessed(basic.getResult(), httpType);
                Lg.p(TAG, "onSuccess:" + response.toString());
            }


            @Override
            public void onFinish() {
                super.onFinish();
                onFinished(httpType);
            }
        };
        return handler;
    }

    /**
     * Get方法的参数
     *
     * @param url
     * @param param
     * @return
     */
    private String getParam(String url, JSONObject param) {
        // Example: url "a/b" with {page:0} becomes "a/b?page=0", and each further key is appended
        // as "&k=v". A "?" already in the URL switches the first separator to "&". Only the values
        // are UTF-8 encoded. The order of keys follows the JSONObject's iteration. A key whose
        // value fails to read or encode is skipped.
        StringBuffer sbParam = new StringBuffer(url);
        if (param != null) {
            java.util.Iterator<String> it = param.keys();
            while (it.hasNext()) {
                try {
                    String key = it.next();
                    String value = URLEncoder.encode(param.getString(key), "utf-8");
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
     * Post 方法的参数
     *
     * @param param
     * @return
     */
    private RequestParams postParam(JSONObject param) {
        // File values become multipart file fields, and every other value is passed to put as an
        // Object. A missing file, or any other per-key error, skips just that key.
        RequestParams requestParams = new RequestParams();
        if (param != null) {
            java.util.Iterator<String> it = param.keys();
            while (it.hasNext()) {
                try {
                    String key = it.next();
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
                    Lg.p("OutOfMemoryError:", "" + e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return requestParams;
    }

    /**
     * 同步Cookie
     */
    private void syncCookie(Context context) {
        // Each call creates a PersistentCookieStore, which keeps cookies in the app's shared
        // preferences, so cookies survive restarts.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);
    }

    /**
     * The four lifecycle hooks do nothing here. A subclass overrides the ones it needs and checks
     * httpType to tell requests apart.
     */
    @Override
    public void onStarted(int httpType) {

    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {

    }


    @Override
    public void onFailed(String responseString, int httpType) {

    }

    @Override
    public void onFinished(int httpType) {

    }

}
