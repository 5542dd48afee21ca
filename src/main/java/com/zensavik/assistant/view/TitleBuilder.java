/*
 * Finds an included title bar once by its id, then sets its parts through chained calls that each
 * return the same builder. The setters for the right button text, the left listener and the right
 * image listener also make their views visible. setRightBnTextColor and setRightBnListener leave
 * visibility unchanged.
 */
package com.zensavik.assistant.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensavik.assistant.R;

/**
 * Sets up a title bar included under the given id (layout common_title_bar).
 */
public class TitleBuilder {
    private final View mTitleView;

    public TitleBuilder(Activity activity, int includeId) {
        // This is null when the activity has no view with this id, and every setter then fails
        // with a NullPointerException.
        mTitleView = activity.findViewById(includeId);
    }

    public TitleBuilder setTitleText(String text) {
        ((TextView) mTitleView.findViewById(R.id.title_center_txt)).setText(text);
        return this;
    }

    /**
     * Takes a drawable or colour resource id, not a colour value.
     */
    public TitleBuilder setTitleBgRes(int colorRes) {
        mTitleView.setBackgroundResource(colorRes);
        return this;
    }

    public TitleBuilder setRightBnText(String text) {
        Button right = (Button) mTitleView.findViewById(R.id.title_right_bn);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBuilder setRightBnTextColor(int color) {
        ((Button) mTitleView.findViewById(R.id.title_right_bn)).setTextColor(color);
        return this;
    }

    public TitleBuilder setLeftBnListener(View.OnClickListener listener) {
        View left = mTitleView.findViewById(R.id.title_left_bn);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
        // The same listener also goes on the layout around the left button, so a tap on that
        // layout acts like a tap on the button.
        mTitleView.findViewById(R.id.title_left_layout).setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightBnListener(View.OnClickListener listener) {
        mTitleView.findViewById(R.id.title_right_bn).setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightImgListener(View.OnClickListener listener) {
        View img = mTitleView.findViewById(R.id.title_right_img);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(listener);
        return this;
    }
}
