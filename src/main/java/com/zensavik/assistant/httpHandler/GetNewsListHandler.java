/*
 * Callback class whose start, failure, finish and NewsList success methods do nothing unless
 * overridden.
 */
package com.zensavik.assistant.httpHandler;

import com.zensavik.assistant.bean.NewsList;

public class GetNewsListHandler{
	
	public void onStart(){}
	
	public void onFailure(){}
	
	public void onFinish(){}
	
	public void onSuccess(NewsList beans){}
}
