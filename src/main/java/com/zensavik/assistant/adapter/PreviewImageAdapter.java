/*
 * Feeds a ViewPager. Each page is a new ImageView filled asynchronously by the global ImageLoader,
 * added to the container and returned as the page key. destroyItem removes that same view, and
 * isViewFromObject compares by identity because the key is the view. Both loading and failed
 * images show icon_load.
 */
package com.zensavik.assistant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.ImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of the image preview: one image view per ImageBean, loaded from its URL.
 */
public class PreviewImageAdapter extends PagerAdapter {

    List<ImageBean> mList;
    DisplayImageOptions mOptions;

    public PreviewImageAdapter(List<ImageBean> list) {
        this.mList = list;
        // Built once and shared by all pages. Memory and disk caching let a page rebuilt on
        // swipe-back load from cache.
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.icon_load)
                .showImageOnFail(R.mipmap.icon_load)
                .build();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = new ImageView(container.getContext());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Relies on ImageLoader being initialised, which BApplication does at startup, before any
        // page is made.
        ImageLoader.getInstance().displayImage(mList.get(position).getImgUrl(), img, mOptions);
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is returned as the key that isViewFromObject compares against.
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
