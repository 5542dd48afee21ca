/*
 * Binds medical visit records to rows showing the visit date split into day and year-month, up to
 * four case image thumbnails, the content and conclusion texts, and a marker when the record has
 * no arranged content. getView inflates or recycles a row and sets the shared mHolder field, which
 * setData then fills for the given position. Taps go to the hosting RecordHistoryActivity: a
 * thumbnail opens that record's full image list and the content area opens a dialog with the
 * arranged text.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.RecordHistoryActivity;
import com.zensavik.assistant.bean.RecordBean;
import com.zensavik.assistant.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecordHistoryAdapter extends BaseAdapter {

    Context mContext;
    List<RecordBean> mHistoryList;
    /**
     * Holder of the row being bound; set by getView right before setData reads it.
     */
    ViewHolder mHolder;
    LayoutInflater mInflater;
    DisplayImageOptions mOptions;

    public RecordHistoryAdapter(Context context, List<RecordBean> historyList) {
        this.mContext = context;
        this.mHistoryList = historyList;
        this.mInflater = LayoutInflater.from(context);
        // Thumbnail options: memory and disk caching, the loading icon as placeholder and as
        // failure and empty-URL image, and a corner radius of 10.
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.icon_load)
                .showImageOnFail(R.mipmap.icon_load)
                .showImageForEmptyUri(R.mipmap.icon_load)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public int getCount() {
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.medical_history_item, null);
            mHolder = new ViewHolder();
            initView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        setData(position);
        return convertView;
    }

    private static class ViewHolder {
        TextView day;
        TextView year_month;
        TextView conclusion;
        TextView content;
        LinearLayout imgLayout;
        View contentLayout;
        ImageView sortingImg;
        /**
         * Four fixed thumbnail slots, filled in layout order by initView.
         */
        ImageView[] imgs = new ImageView[4];

    }

    private void setData(int pos) {
        // Positions outside the list leave the row's views as they were.
        if (mHistoryList != null && mHistoryList.size() > pos) {
            final RecordBean bean = mHistoryList.get(pos);
            // Both listeners are built on each bind so they capture this row's bean; mContext must
            // be a RecordHistoryActivity for the casts to succeed.
            View.OnClickListener imgListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RecordHistoryActivity) mContext).showImgDisplayView(bean.getCaseImgs());
                }
            };
            View.OnClickListener conListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty arranged text shows no dialog; otherwise the text is shown after a
                    // fixed heading prefix.
                    if (!TextUtils.isEmpty(bean.getArrangedContent())) {
                        ((RecordHistoryActivity) mContext)
                                .showArrangedTxtDialog("整理后的内容如下： \n   " + bean.getArrangedContent());
                    }
                }
            };
            if (bean.getCaseImgs() != null && bean.getCaseImgs().size() > 0) {
                mHolder.imgLayout.setVisibility(View.VISIBLE);
                int size = bean.getCaseImgs().size();
                // At most four thumbnails are shown; a record with 6 images fills all four slots,
                // while a tap still passes the full list.
                if (size > 4) {
                    size = 4;
                }

                // Unused slots are hidden but keep their space; e.g. with 2 images, slots 2 and 3
                // become INVISIBLE and slots 0 and 1 are loaded.
                if (size < 4) {
                    for (int i = size; i < 4; i++) {
                        mHolder.imgs[i].setVisibility(View.INVISIBLE);
                    }
                }

                for (int i = 0; i < size; i++) {
                    ImageLoader.getInstance().displayImage(bean.getCaseImgs().get(i).getImgUrl(), mHolder.imgs[i], mOptions);
                    mHolder.imgs[i].setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mHolder.imgs[i].getLayoutParams();
                    // Each shown thumbnail is forced to 120 x 120 pixels.
                    p.width = 120;
                    p.height = 120;
                    mHolder.imgs[i].setLayoutParams(p);
                    mHolder.imgs[i].setOnClickListener(imgListener);
                }
            } else {
                mHolder.imgLayout.setVisibility(View.GONE);
            }

            // The marker shows only while the record has no arranged content.
            if (TextUtils.isEmpty(bean.getArrangedContent())) {
                mHolder.sortingImg.setVisibility(View.VISIBLE);
            } else {
                mHolder.sortingImg.setVisibility(View.INVISIBLE);
            }

            // The visit date is stored in seconds and scaled to milliseconds; index 1 of the split
            // result goes to the day view and index 0 to the year-month view.
            String[] dd = StrUtil.dateFormatSplit(bean.getSeeDoctorDate() * (long) 1000);
            mHolder.day.setText("" + dd[1]);
            mHolder.year_month.setText("" + dd[0]);

            // Content and conclusion are removed from layout (GONE) when empty, so the row
            // collapses around the remaining text.
            if (StrUtil.isNotNull(bean.getContent())) {
                mHolder.content.setVisibility(View.VISIBLE);
                mHolder.content.setText(bean.getContent());
            } else {
                mHolder.content.setVisibility(View.GONE);
            }

            if (StrUtil.isNotNull(bean.getConclusion())) {
                mHolder.conclusion.setVisibility(View.VISIBLE);
                mHolder.conclusion.setText("· " + bean.getConclusion());
            } else {
                mHolder.conclusion.setVisibility(View.GONE);
            }

            mHolder.contentLayout.setOnClickListener(conListener);
        }
    }

    private void initView(View v) {
        mHolder.imgs[0] = ((ImageView) v.findViewById(R.id.img_1));
        mHolder.imgs[1] = ((ImageView) v.findViewById(R.id.img_2));
        mHolder.imgs[2] = ((ImageView) v.findViewById(R.id.img_3));
        mHolder.imgs[3] = ((ImageView) v.findViewById(R.id.img_4));
        mHolder.sortingImg = (ImageView) v.findViewById(R.id.sorting_data_img);
        mHolder.day = (TextView) v.findViewById(R.id.dateOfMonth_txt);
        mHolder.year_month = (TextView) v.findViewById(R.id.year_Month_txt);
        mHolder.conclusion = (TextView) v.findViewById(R.id.conclusion_txt);
        mHolder.content = (TextView) v.findViewById(R.id.conclusion_desc_txt);
        mHolder.imgLayout = (LinearLayout) v.findViewById(R.id.imgs_1ayout);
        mHolder.contentLayout = v.findViewById(R.id.content_layout);
    }
}
