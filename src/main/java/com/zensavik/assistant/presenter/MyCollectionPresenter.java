/*
 * Stores a context and a handler but defines no request or callback of its own; all it can do
 * comes from BaseHttpPresenter.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;

public class MyCollectionPresenter extends BaseHttpPresenter{
    private String TAG = "MyCollectionPresenter";
    private Context mContext;
    private GetDataHandler mHandler;

    public MyCollectionPresenter(Context context){
        mContext = context;
    }
}
