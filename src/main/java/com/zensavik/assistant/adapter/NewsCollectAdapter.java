/*
 * Lists collected news articles as cards sized to half the screen width. Each card has a scaled
 * cover image, a title, a type icon and an edit-mode shadow covering the image and title. In
 * normal mode a tap opens the article; in edit mode it asks the hosting MyCollectionActivity to
 * remove the collection at that position. addItems and setItemData share mLastCount and
 * mImageCanLoad. After new items are appended, older rows skip image loading until binding reaches
 * the old end, while new rows fade their images in.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zensavik.assistant.activity.MyCollectionActivity;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class NewsCollectAdapter extends BaseAdapter {

    List<NewsBean> mDatas;
    /**
     * Read on each bind and on each tap, so a change affects taps at once but the shadow only when
     * rows are next bound.
     */
    public boolean isEdit = false; //  编辑状态
    Context mContext;

    /**
     * Cleared by addItems and set again once a row at or just below the old end is bound.
     */
    private boolean mImageCanLoad = true;
    /**
     * The data size before the most recent addItems. It is 0 until then, so all rows initially use
     * the fade-in options.
     */
    private int mLastCount;

    private DisplayImageOptions mOptions;
    private DisplayImageOptions mOptionsFadeIn;
    private int mImageWidth;


    public NewsCollectAdapter(Context context, List<NewsBean> list) {
        mContext = context;
        mDatas = list;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.placeholder_image_200_150)
                .showImageOnFail(R.mipmap.placeholder_image_200_150)
                .showImageForEmptyUri(R.mipmap.placeholder_image_200_150)
                .build();

        mOptionsFadeIn = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.placeholder_image_200_150)
                .showImageOnFail(R.mipmap.placeholder_image_200_150)
                .showImageForEmptyUri(R.mipmap.placeholder_image_200_150)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        // Half the screen width after a 30 px margin, e.g. (1080 - 30) / 2 = 525 px.
        mImageWidth = (Const.ScreenWIDTHpx - 30) / 2; // px
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, null);
            initItemView(convertView);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        setItemData(position);
        return convertView;
    }

    private static class ViewHolder {
        public View shadow;    //  编辑状态刪選中的陰影
        public View deleteBn;    //  刪除按鈕
        public View content_layout;
        public TextView date;
        public View greyline;
        public View bottom_layout;
        public TextView tittle;
        public ImageView image;
        public ImageView type;
        public TextView redSum;
        public TextView likeSum;
        public RippleView ripple_view;
    }

    ViewHolder mHolder;

    private void setItemData(final int pos) {
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mHolder.image.getLayoutParams();
        // The height keeps the cover's aspect ratio at the fixed width, e.g. 525*300/400 = 393 px
        // for a 400x300 image.
        imgParams.height = mImageWidth * mDatas.get(pos).getImage_height() / mDatas.get(pos).getImage_width();
        imgParams.width = mImageWidth;
        mHolder.image.setLayoutParams(imgParams);

        // Rows from the latest appended batch always load, with a fade-in. For example, after 5
        // items are added to 10, positions 10 to 14 load at once.
        if (pos >= mLastCount) {
            ImageLoader.getInstance().displayImage(mDatas.get(pos).getImage_url(), mHolder.image, mOptionsFadeIn);

        } else {
            // In the same example, older rows load nothing while the flag is off. Binding position
            // 9 (old size minus one) turns loading back on for all later binds.
            if (!mImageCanLoad) {
                if (pos >= mLastCount - 1) mImageCanLoad = true;
            }
            if (mImageCanLoad) { //  页面在滑动过程中不加载图片
                ImageLoader.getInstance().displayImage(mDatas.get(pos).getImage_url(), mHolder.image, mOptions);
            }
        }
        mHolder.tittle.setText("" + mDatas.get(pos).getTitle());
        switch (mDatas.get(pos).getType()) {
            case Const.News_ORIGINAL:
                mHolder.type.setImageResource(R.mipmap.icon_original);
                break;
            case Const.News_RECOMMAND:
                mHolder.type.setImageResource(R.mipmap.icon_recommand);
                break;
            case Const.News_HOT:
                mHolder.type.setImageResource(R.mipmap.icon_hot);
                break;
            case Const.News_VEDIO:
                mHolder.type.setImageResource(R.mipmap.icon_vedio);
                break;
        }

        // The shadow's text height starts at a 16 dp base. Titles over 10 characters add two 20 dp
        // lines, shorter titles add 22 dp, and a null title adds nothing. At density 3 a long
        // title gives 48 + 120 = 168 px.
        int txtHeight = (int) (16 * Const.ScreenDensity);
        if (StrUtil.isNotNull(mDatas.get(pos).getTitle())) {
            if (mDatas.get(pos).getTitle().length() > 10) {
                txtHeight += (int) (2 * 20 * Const.ScreenDensity);
            } else txtHeight += (int) (22 * Const.ScreenDensity);
        }

        // Shadow visibility follows the edit state on every bind, recycled rows included.
        if (isEdit) {
            mHolder.shadow.setVisibility(View.VISIBLE);
        } else {
            mHolder.shadow.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) mHolder.shadow.getLayoutParams();
        // The shadow spans the image plus the title block, at the image's width.
        shadowParams.height = imgParams.height + txtHeight;
        shadowParams.width = imgParams.width;
        mHolder.shadow.setLayoutParams(shadowParams);

        mHolder.ripple_view.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // In edit mode the context is cast to MyCollectionActivity, so edit mode needs
                // this adapter to be created with that activity.
                if (isEdit) {
                    ((MyCollectionActivity) mContext).cancleCollect(pos);
                } else {
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra(Const.ArticleID, mDatas.get(pos).getArt_id());
                    mContext.startActivity(intent);
                    Tools.aty2anotherAnim(mContext);
                }
            }
        });

    }

    private void initItemView(View v) {
        mHolder.shadow = v.findViewById(R.id.news_item_shadow);
        mHolder.deleteBn = v.findViewById(R.id.delete_img);
        mHolder.content_layout = v.findViewById(R.id.news_item_layout);
        mHolder.greyline = v.findViewById(R.id.news_item_line);
        mHolder.bottom_layout = v.findViewById(R.id.news_item_bottom);
        // The date and the two count fields are never set here. The grey line and bottom bar are
        // hidden once at inflation, and titles are capped at two ellipsized lines.
        mHolder.greyline.setVisibility(View.GONE);
        mHolder.bottom_layout.setVisibility(View.GONE);
        mHolder.date = (TextView) v.findViewById(R.id.textDate);
        mHolder.tittle = (TextView) v.findViewById(R.id.textTittle);
        mHolder.tittle.setMaxLines(2);
        mHolder.tittle.setEllipsize(TextUtils.TruncateAt.END);
        mHolder.redSum = (TextView) v.findViewById(R.id.textReadSum);
        mHolder.likeSum = (TextView) v.findViewById(R.id.textLikedSum);
        mHolder.image = (ImageView) v.findViewById(R.id.imageView);
        mHolder.type = (ImageView) v.findViewById(R.id.imageType);
        mHolder.ripple_view = (RippleView) v.findViewById(R.id.ripple_view);
    }

    public void addItems(List<NewsBean> data) {

        // The old size is recorded before appending, so the new items' positions start at
        // mLastCount.
        mLastCount=mDatas.size(); // 新添加item 动画出现图片

        // Appends to the same list given to the constructor, so the caller's list grows as well.
        mDatas.addAll(data);
        mImageCanLoad = false;//  当页面滑动时 不加载图片
        notifyDataSetChanged();
    }

}
