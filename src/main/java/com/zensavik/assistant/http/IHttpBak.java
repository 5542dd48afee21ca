/*
 * Lifecycle callbacks for one HTTP request, each tagged with the caller's httpType code.
 */
package com.zensavik.assistant.http;

public interface IHttpBak {
     public void onStarted(int httpType);
     public void onSuccessed(String jsonStr,int httpType);
     public void onFailed(String responseString,int httpType);
     public void onFinished(int httpType);
}
