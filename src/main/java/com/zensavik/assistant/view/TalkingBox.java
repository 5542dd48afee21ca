package com.zensavik.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zensavik.assistant.R;

/**
 * The comment input box: a text field and a send button that hands the typed text to the listener.
 */
public class TalkingBox extends LinearLayout {

    /** Gets the text when the user presses send. */
    public interface ISendMsgListener {
        void sendMsg(String msg);
    }

    public EditText editText;
    private ISendMsgListener mListener;

    public TalkingBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so talk_edit and talk_send_bn become children of this layout.
        LayoutInflater.from(context).inflate(R.layout.talking_box, this, true);
        editText = (EditText) findViewById(R.id.talk_edit);
        findViewById(R.id.talk_send_bn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Sends the text as typed, even when empty; the field is not cleared here.
                    mListener.sendMsg(editText.getText().toString());
                }
            }
        });
    }

    public void addSendMsgListener(ISendMsgListener listener) {
        mListener = listener;
    }
}
