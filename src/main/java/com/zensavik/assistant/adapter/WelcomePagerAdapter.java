/*
 * Supplies the three welcome pages to a ViewPager, one full-screen image each. Three ImageViews
 * are created once and reused: instantiateItem sets the page's image and attaches that view,
 * returning it as the page key, and destroyItem detaches the same view.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.util.Const;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {
    /**
     * Indexed by page position, so it must hold at least as many views as imgRes has entries.
     */
    List<ImageView> mViews = new ArrayList<>();
    int[] imgRes = {R.mipmap.load01, R.mipmap.load02, R.mipmap.load03};
    Context mContext;

    public WelcomePagerAdapter(Context context) {
        this.mContext = context;
        mViews.add(initImg());
        mViews.add(initImg());
        mViews.add(initImg());
    }

    private ImageView initImg() {
        ImageView im = new ImageView(mContext);
        ViewPager.LayoutParams p = new ViewPager.LayoutParams();
        p.height = Const.ScreenHEIGHTpx;
        p.width = Const.ScreenWIDTHpx;
        // FIT_XY stretches each image to fill the view, ignoring its aspect ratio.
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        return im;
    }

    @Override
    public int getCount() {
        return imgRes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity test is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mViews.get(position).setImageResource(imgRes[position]);
        container.addView(mViews.get(position));
        return mViews.get(position);
    }
}
