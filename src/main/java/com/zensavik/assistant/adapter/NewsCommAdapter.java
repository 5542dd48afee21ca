/*
 * Binds a list of article comments to rows showing avatar, author, time, text, like count and a
 * like button, and lets the user like or unlike a comment from its row. getView inflates or
 * recycles a row and stores its looked-up views in the shared mHolder field, and setData then
 * fills them, so setData relies on getView having set mHolder just before. A like click reports to
 * the hosting ArticleDetailActivity, updates the bean's flag and count in place, and rebinds the
 * rows through notifyDataSetChanged.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.bean.NewsComm;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class NewsCommAdapter extends BaseAdapter {
    /**
     * The caller's list, held as given; addItems appends into it, so the caller sees the new rows
     * too.
     */
    private List<NewsComm> mComments;
    private ViewHolder mHolder;
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions mOptions;

    public NewsCommAdapter(Context context, List<NewsComm> comments) {
        mContext = context;
        this.mComments = comments;
        mInflater = LayoutInflater.from(context);
        // Avatar options: memory and disk caching, the default head image while loading, on
        // failure or for an empty URL, and a corner radius of 180 for a rounded look.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.man)
                .showImageOnFail(R.mipmap.man)
                .showImageForEmptyUri(R.mipmap.man)
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    @Override
    public int getCount() {
        return mComments != null ? mComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_comment_item, null);
            mHolder = new ViewHolder();
            initItem(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        setData(position);
        return convertView;
    }

    private static class ViewHolder {
        public TextView time;
        public TextView name;
        public TextView comment;
        public TextView likedSum;
        public Button likedBtn;
        public TextView timeAgo;
        public ImageView header;
    }

    private void initItem(View v) {
        mHolder.comment = (TextView) v.findViewById(R.id.com_content);
        mHolder.name = (TextView) v.findViewById(R.id.com_user_name);
        mHolder.time = (TextView) v.findViewById(R.id.com_time);
        mHolder.timeAgo = (TextView) v.findViewById(R.id.com_time_ago);
        mHolder.likedSum = (TextView) v.findViewById(R.id.com_liked_sum);
        mHolder.likedBtn = (Button) v.findViewById(R.id.com_like_btn);
        mHolder.header = (ImageView) v.findViewById(R.id.com_user_head);
    }

    private void setData(final int pos) {
        final NewsComm bean = mComments.get(pos);
        if (StrUtil.isNotNull(bean.getContent())) {
            mHolder.comment.setText(bean.getContent());
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous
            // comment's text.
            mHolder.comment.setText("");
        }
        // The comment time is stored in seconds and scaled to milliseconds before StrUtil formats
        // it, e.g. 1500000000 becomes 1500000000000.
        mHolder.time.setText(StrUtil.compareDate(
                bean.getComment_time() * (long) 1000));
        mHolder.name.setText(bean.getUser_name());
        mHolder.timeAgo.setText("");
        mHolder.likedSum.setText(bean.getLikers());
        // Both branches set a background so a recycled row never keeps another comment's liked
        // state.
        if (Const.Praised.equals(bean.getIsMyFavorite())) {
            mHolder.likedBtn.setBackgroundResource(R.mipmap.like_press);
        } else {
            mHolder.likedBtn.setBackgroundResource(R.drawable.news_like_btn);
        }
        ImageLoader.getInstance().displayImage(bean.getUser_head_url()
                , mHolder.header, mOptions);

        // A new listener is set on each bind so it captures this row's bean; mContext must be an
        // ArticleDetailActivity or the cast in the handler fails.
        mHolder.likedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" is taken as already liked and cancels; any other value, including null,
                // likes, as the button shows.
                if (!Const.Praised.equals(bean.getIsMyFavorite())) {
                    ((ArticleDetailActivity) mContext).praiseComm(getPriseParam(bean));
                    // The bean's flag and count are changed here in the adapter, so the row shows
                    // the new state on the rebind below; e.g. likers "7" becomes "8".
                    bean.setIsMyFavorite(Const.Praised);
                    bean.setLikers("" + (getNumber(bean.getLikers()) + 1));
                } else {
                    ((ArticleDetailActivity) mContext).cancelPraiseComm(getPriseParam(bean));
                    bean.setIsMyFavorite(Const.NoPraised);
                    bean.setLikers("" + (getNumber(bean.getLikers()) - 1));
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the request body from the comment's aid and acid, used for both like and cancel.
     */
    private JSONObject getPriseParam(NewsComm bean) {
        JSONObject param = new JSONObject();
        try {
            param.put("aid", bean.getAid());
            param.put("acid", bean.getAcid());
        } catch (Exception e) {

        }
        return param;
    }

    /**
     * Counts rejected by StrUtil.isNotNull count as 0; a non-numeric string makes Long.parseLong
     * throw NumberFormatException.
     */
    private long getNumber(String s) {
        return StrUtil.isNotNull(s) ? Long.parseLong(s) : 0;
    }

    public void addItems(List<NewsComm> comments) {
        for (NewsComm bean : comments) {
            mComments.add(bean);
        }
        notifyDataSetChanged();
    }
}
