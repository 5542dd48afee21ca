/*
 * Feeds news items to rows that show a scaled cover image, title, read and like counts, date and a
 * type badge, and opens the article detail screen when a row's ripple finishes. The image box is
 * half the screen width minus padding, its height keeps the source aspect ratio, and the same size
 * is written into a resized image URL. addItems records where appended rows start and pauses
 * reloading of older rows; setItemData uses this to fade in only new images and to resume normal
 * loading once the last older row is rebound.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;
import java.util.regex.Pattern;

public class NewsWaterAdapter extends BaseAdapter {
    ViewHolder mHolder;
    List<NewsBean> mDatas;
    Context mContext;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mOptionsFadeIn;
    private int mImageWidth;
    private int mImageWidth2;
    /**
     * Index of the first row added by the latest addItems; 0 until then, so before any append
     * every row fades in.
     */
    private int mLastCount;
    /**
     * Cleared by addItems and set again in setItemData when the last older row is bound; while
     * false, older rows keep their current bitmap.
     */
    private boolean mImageCanLoad = true;

    public NewsWaterAdapter(Context context, List<NewsBean> newsBeans) {
        mContext = context;
        mDatas = newsBeans;
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.placeholder_image_200_150)
                .showImageOnFail(R.mipmap.placeholder_image_200_150)
                .showImageForEmptyUri(R.mipmap.placeholder_image_200_150)
                .build();

        mOptionsFadeIn = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.placeholder_image_200_150)
                .showImageOnFail(R.mipmap.placeholder_image_200_150)
                .showImageForEmptyUri(R.mipmap.placeholder_image_200_150)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        // E.g. with Const.ScreenWIDTHpx at 1080 the width is (1080 - 30) / 2 = 525 px.
        mImageWidth = (Const.ScreenWIDTHpx - 30) / 2;
        mImageWidth2 = mImageWidth * 5 / 10;
        Lg.p("mImageWidth : " + mImageWidth);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public NewsBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, null);
            initItemView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        setItemData(pos);
        return convertView;
    }

    private void setItemData(final int pos) {
        //set image size
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mHolder.image.getLayoutParams();
        // Integer height keeping the source aspect ratio: a 400 x 300 image gives 525 * 300 / 400
        // = 393; an image_width of 0 throws ArithmeticException.
        imgParams.height = mImageWidth * mDatas.get(pos).getImage_height() / mDatas.get(pos).getImage_width();
        imgParams.width = mImageWidth;
        mHolder.image.setLayoutParams(imgParams);

        //get load image URL
        String url = null;
        String originUrl = mDatas.get(pos).getImage_url().replaceFirst("www", "img");
        String[] dotParts = originUrl.split("\\.");
        // With no "." there is no extension to split on, so url stays null.
        if (dotParts.length > 1) {
            // Splits at the final "." and extension only, keeping the empty part after it; if that
            // yields one part, url stays null and falls back below.
            String[] nameParts = originUrl.split(Pattern.quote("." + dotParts[dotParts.length - 1]) + "$", -1);
            if (nameParts.length > 1) {
                url = nameParts[0] + "_w" + mImageWidth + "_h" + imgParams.height
                        + "." + dotParts[dotParts.length - 1];
            }
        }

        // Falls back to the unchanged image URL, without the www-to-img replacement.
        if (TextUtils.isEmpty(url)) {
            url = mDatas.get(pos).getImage_url();
        }
        // Rows added by the latest addItems (from mLastCount on) load with a 500 ms fade-in.
        if (pos >= mLastCount) {
            ImageLoader.getInstance().displayImage(url, mHolder.image, mOptionsFadeIn);
        } else {
            // In this branch pos is below mLastCount, so the test matches only the last older row;
            // e.g. after growing from 20 to 30 rows, rows 0 to 18 skip loading, row 19 re-enables
            // it and rows 20 to 29 fade in.
            if (!mImageCanLoad && pos >= mLastCount - 1) {
                mImageCanLoad = true;
            }
            if (mImageCanLoad) {
                ImageLoader.getInstance().displayImage(url, mHolder.image, mOptions);
            }
        }
        mHolder.tittle.setText(mDatas.get(pos).getTitle() + "");
        mHolder.redSum.setText(mDatas.get(pos).getRead_count() + "");
        mHolder.likeSum.setText(mDatas.get(pos).getLike_count() + "");
        mHolder.date.setText(StrUtil.compareDateShort(mDatas.get(pos).getAdd_time() * 1000L));
        // Each shown case sets VISIBLE again because a recycled row may have been hidden by the
        // default branch; INVISIBLE keeps the badge's space.
        switch (mDatas.get(pos).getType()) {
            case Const.News_ORIGINAL:
                mHolder.type.setVisibility(View.VISIBLE);
                mHolder.type.setImageResource(R.mipmap.icon_original);
                break;
            case Const.News_RECOMMAND:
                mHolder.type.setVisibility(View.VISIBLE);
                mHolder.type.setImageResource(R.mipmap.icon_recommand);
                break;
            case Const.News_HOT:
                mHolder.type.setVisibility(View.VISIBLE);
                mHolder.type.setImageResource(R.mipmap.icon_hot);
                break;
            case Const.News_VEDIO:
                mHolder.type.setVisibility(View.VISIBLE);
                mHolder.type.setImageResource(R.mipmap.icon_vedio);
                break;
            default:
                mHolder.type.setVisibility(View.INVISIBLE);
                break;
        }
        // Replaced on each bind so the captured pos matches the row the recycled view now shows;
        // the article id goes into the extras under Const.ArticleID.
        mHolder.ripple_view.setOnRippleCompleteListener(
                new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Const.ArticleID, mDatas.get(pos).getArt_id());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        Tools.aty2anotherAnim(mContext);
                    }
                });
    }

    private void initItemView(View v) {
        mHolder.shadow = v.findViewById(R.id.news_item_shadow);
        // The shadow is hidden once when a row is created and is never shown by this adapter.
        mHolder.shadow.setVisibility(View.GONE);
        mHolder.date = (TextView) v.findViewById(R.id.textDate);
        mHolder.tittle = (TextView) v.findViewById(R.id.textTittle);
        mHolder.redSum = (TextView) v.findViewById(R.id.textReadSum);
        mHolder.likeSum = (TextView) v.findViewById(R.id.textLikedSum);
        mHolder.image = (ImageView) v.findViewById(R.id.imageView);
        mHolder.type = (ImageView) v.findViewById(R.id.imageType);
        mHolder.ripple_view = (RippleView) v.findViewById(R.id.ripple_view);
    }

    private static class ViewHolder {
        public TextView tittle;
        public TextView date;
        public ImageView image;
        public TextView redSum;
        public TextView likeSum;
        public View shadow;
        public ImageView type;
        public RippleView ripple_view;
    }

    /**
     * mLastCount must be taken before addAll so it marks the first new row.
     */
    public void addItems(List<NewsBean> data) {
        mLastCount = mDatas.size();
        mDatas.addAll(data);
        mImageCanLoad = false;
        notifyDataSetChanged();
    }
}
