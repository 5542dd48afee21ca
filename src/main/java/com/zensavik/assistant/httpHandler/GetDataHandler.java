/*
 * Callbacks that report a request's start, failure, finish, and its parsed result as one object or
 * a list.
 */
package com.zensavik.assistant.httpHandler;

import java.util.List;

public interface GetDataHandler {

	public void onStart();

	public void onFailure();

	public void onFinish();

	public void onSuccess(Object obj);

	public void onSuccessList(List<Object> list);

}
