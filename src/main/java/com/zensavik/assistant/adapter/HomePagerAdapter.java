/*
 * Feeds a wrapping image carousel to a ViewPager. Page count comes from the caller's list of
 * drawee views, and each page's picture comes from the matching scroll entry. The first and last
 * pages show the last and first entries, so with two more views than entries the pager has edge
 * copies on both sides of the real pages. Middle pages open an article or a web page when tapped.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.activity.WebViewActivity;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    Context mContext;
    Resources mRes;
    List<HomeScroll> mData;
    ArrayList<SimpleDraweeView> mViews;

    public HomePagerAdapter(Context c, ArrayList<SimpleDraweeView> viewList, List<HomeScroll> data) {
        mRes = c.getResources();
        mContext = c;
        mViews = viewList;
        mData=data;
    }

    /**
     * The count follows the view list, not the data list; instantiateItem indexes both lists by
     * the same position.
     */
    @Override
    public int getCount() {
        return mViews.size();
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
        // With no entries there is nothing to show, so no page is added and null is returned.
        if(mData.size()<1)return null;
        container.addView(mViews.get(position));
        if (mViews.get(position) != null) {

            // Edge pages mirror the opposite end. With 3 entries and 5 views, page 0 shows entry
            // 2, page 4 shows entry 0, and pages 1 to 3 show entries 0 to 2.
            if (position == 0) {
                mViews.get(position).setImageURI(Uri.parse(mData.get(mData.size() - 1).getImgurl()));
            } else if (position == mViews.size() - 1) {
                mViews.get(position).setImageURI(Uri.parse(mData.get(0).getImgurl()));
            } else {
                mViews.get(position).setImageURI(Uri.parse(mData.get(position - 1).getImgurl()));
                mViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the final position, so it reads the same
                        // position-1 entry the image came from.
                        HomeScroll h=mData.get(position-1);
                        // Type "0" opens the article screen by id with the transition animation;
                        // any other type opens the entry's URL in the web view.
                        if("0".equals(h.getType())){//article
                            Intent it = new Intent(mContext, ArticleDetailActivity.class);
                            it.putExtra(Const.ArticleID, h.getAid());
                            mContext.startActivity(it);
                            Tools.aty2anotherAnim(mContext);
                        }else  {//web url
                            Intent it = new Intent(mContext, WebViewActivity.class);
                            it.putExtra("url", h.getUrl());
                            mContext.startActivity(it);
                        }
                    }
                });
            }

            return mViews.get(position);
        }

        return super.instantiateItem(container, position);
    }
}
