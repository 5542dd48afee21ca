/*
 * The same four request callbacks as IHttpBak, without the httpType code.
 */
package com.zensavik.assistant.http;

public interface IHttpResp {
     public void onStarted();
     public void onSuccessed(String jsonStr);
     public void onFailed(String responseString);
     public void onFinished();
}
