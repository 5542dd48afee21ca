/*
 * Shows a pager of consultation replies, one per page. Each view supplied by the caller gets the
 * doctor name, the patient name and the reply sentence with both names removed. Page count follows
 * the view list while the text comes from the data list at the same position, so both lists need
 * matching order.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.InquiryRespond;

import java.util.ArrayList;
import java.util.List;

public class InquiryScrollAdapter extends PagerAdapter {

    Context mContext;
    Resources mRes;
    List<InquiryRespond> mData;
    ArrayList<View> mViews;

    public InquiryScrollAdapter(Context c, ArrayList<View> viewList, List<InquiryRespond> data) {
        mRes = c.getResources();
        mContext = c;
        mViews = viewList;
        mData = data;
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With no data, no page is added and null is returned.
        if (mData.size() < 1) return null;
        container.addView(mViews.get(position));
        if (mViews.get(position) != null) {

            //doctor-> doctorName patient->userName
            TextView dotctorName = (TextView) mViews.get(position).findViewById(R.id.inquiry_doctor_name);
            TextView userName = (TextView) mViews.get(position).findViewById(R.id.inquiry_patient_name);

            TextView scrollTXT = (TextView) mViews.get(position).findViewById(R.id.inquiry_scroll_txt);
            dotctorName.setText("" + mData.get(position).getDoctor());
            userName.setText("" + mData.get(position).getPatient());
            // Both names are stripped wherever they appear because they already show in their own
            // fields. For example, doctor "X" and patient "Y" turn "X replied to Y" into " replied
            // to ". Concatenating the patient with an empty string gives replace a non-null
            // target.
            String scrollStr = mData.get(position).getScrollSentence().replace(mData.get(position).getDoctor(), "").replace(mData.get(position).getPatient() + "", "");
            scrollTXT.setText(scrollStr);

            return mViews.get(position);
        }

        return super.instantiateItem(container, position);
    }
}
