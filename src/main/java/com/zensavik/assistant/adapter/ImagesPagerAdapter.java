/*
 * Pages through a list of images, each shown in an ImageView supplied by the caller. Each view is
 * sized from its image's own dimensions and loaded asynchronously through Universal Image Loader
 * with memory and disk caching. Views and image entries are matched by position, so both lists
 * need the same order.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.ImageBean;
import com.zensavik.assistant.util.Const;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ImagesPagerAdapter extends PagerAdapter {

    Context mContext;
    Resources mRes;
    List<ImageBean> mData;
    ArrayList<ImageView> mViews;
    private int mImageHeight;
    DisplayImageOptions mOptionsPic;

    public ImagesPagerAdapter(Context context, ArrayList<ImageView> viewList, List<ImageBean> count) {
        mRes = context.getResources();
        mContext = context;
        mViews = viewList;
        mData = count;
        // Loading, failure and an empty URL all show the same placeholder, and the fade-in lasts
        // 10 ms.
        mOptionsPic = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.icon_load)
                .showImageOnFail(R.mipmap.icon_load)
                .showImageForEmptyUri(R.mipmap.icon_load)
                .displayer(new FadeInBitmapDisplayer(10))
                .build();
        // Every page has the same height, 100 px less than the screen width; only the widths vary.
        mImageHeight = Const.ScreenWIDTHpx - 100;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(mViews.get(position));
        ViewPager.LayoutParams p = new ViewPager.LayoutParams();
        p.height = mImageHeight;

        // The width keeps the image's aspect ratio. Multiplying before dividing limits integer
        // truncation: a height of 980 with an 800x600 image gives 980*800/600 = 1306 px.
        p.width = mImageHeight * mData.get(position).getWidthInt() / mData.get(position).getHeightInt();
        mViews.get(position).setLayoutParams(p);

        ImageLoader.getInstance().displayImage(mData.get(position).getImgUrl(), mViews.get(position), mOptionsPic);
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
