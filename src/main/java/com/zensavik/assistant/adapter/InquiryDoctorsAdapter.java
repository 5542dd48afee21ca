/*
 * Builds the rows of a doctor list. Each row shows a doctor's portrait, name, title and
 * description, styles itself by the doctor's online state, and opens either the doctor's profile
 * or a consultation screen. getView inflates or recycles a row and stores its holder in the shared
 * mHolder field. It then calls setData and initListener, which both read that field, so they must
 * run right after it is set. Both target screens receive the same three extras: doctor id, uid and
 * guid.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.DoctorInfoActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.OnlineConsultingActivity;
import com.zensavik.assistant.bean.DoctorBean;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class InquiryDoctorsAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<DoctorBean> mList;
    Resources mRes;

    DisplayImageOptions mOptions;

    public InquiryDoctorsAdapter(Context context, List<DoctorBean> l) {
        mContext = context;
        mList = l;
        mInflater = LayoutInflater.from(context);
        mRes = context.getResources();
        // The builder keeps only one displayer, so the later rounded displayer (radius 180) is the
        // one applied. The portrait placeholder covers loading, failure and empty URLs.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.doctor_portrait)
                .showImageOnFail(R.mipmap.doctor_portrait)
                .showImageForEmptyUri(R.mipmap.doctor_portrait)
                .displayer(new FadeInBitmapDisplayer(1000))
                .displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * No item object is exposed; row data is read from mList by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView desc;
        TextView name;
        TextView tittle;
        ImageView head;
        TextView online;
        TextView offline;
        Button iaskBtn;
    }

    /**
     * Holds the row being bound. It is reassigned on every getView call and is only valid until
     * the next one.
     */
    ViewHolder mHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.inquiry_doctor_item, null);
            mHolder = new ViewHolder();
            initView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        setData(position);
        initListener(position);
        return convertView;
    }

    /**
     * Listeners are set again on every bind, so a recycled row acts on its current position rather
     * than the one it was first bound to.
     */
    private void initListener(final int pos) {

        mHolder.iaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking requires a login. Without one, the login screen opens instead and the
                // consultation screen is not started.
                if (!Tools.isLogin()) {
                    Intent itt = new Intent(mContext, MyLoginActivity.class);
                    mContext.startActivity(itt);
                    Tools.aty2anotherAnim(mContext);
                    return;
                }
                go2consultAty(pos);
            }
        });
        // The portrait, name and description share one listener, and all three lead to the
        // profile.
        View.OnClickListener doctorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2doctorAty(pos);
            }
        };

        mHolder.head.setOnClickListener(doctorListener);
        mHolder.name.setOnClickListener(doctorListener);
        mHolder.desc.setOnClickListener(doctorListener);

    }

    /**
     * to doctor display page
     */
    private void go2doctorAty(int pos) {
        Intent it = new Intent(mContext, DoctorInfoActivity.class);
        it.putExtra(Const.DoctorID, mList.get(pos).getDoctor_id());
        it.putExtra(Const.DoctorUid, mList.get(pos).getUid());
        it.putExtra(Const.TalkToGuid, mList.get(pos).getGuid());
        mContext.startActivity(it);
        Tools.aty2anotherAnim(mContext);
    }

    /**
     * Sends the same extras as the profile screen and also writes a debug log of the doctor id and
     * uid.
     */
    private void go2consultAty(int pos) {
        Intent it = new Intent(mContext, OnlineConsultingActivity.class);
        it.putExtra(Const.DoctorID, mList.get(pos).getDoctor_id());
        it.putExtra(Const.DoctorUid, mList.get(pos).getUid());
        it.putExtra(Const.TalkToGuid, mList.get(pos).getGuid());
        mContext.startActivity(it);
        Tools.aty2anotherAnim(mContext);
        Lg.p("inquiry*doctors " + " doctorId" + mList.get(pos).getDoctor_id() + " ,mDoctorUid " + " " + mList.get(pos).getUid());
    }

    private void setData(int pos) {
        DoctorBean bean = mList.get(pos);
        // Concatenating with an empty string turns each value into text, so a null field shows as
        // "null".
        mHolder.desc.setText("" + bean.getDesc());
        mHolder.tittle.setText("" + bean.getTitle());
        mHolder.name.setText("" + bean.getName());
        ImageLoader.getInstance().displayImage(bean.getHead_url(), mHolder.head, mOptions);
        // Offline doctors get grey text, the off button image and a leave-a-message label. Online
        // doctors get blue and black text, the ask button drawable and the pressed-state colors.
        // Only these two constants change the row.
        switch (bean.getOnline()) {
            case Const.DoctorOffline:
                mHolder.online.setVisibility(View.GONE);
                mHolder.offline.setVisibility(View.VISIBLE);

                mHolder.name.setTextColor(mRes.getColor(R.color.text_lite_grey));
                mHolder.desc.setTextColor(mRes.getColor(R.color.text_lite_grey));
                mHolder.iaskBtn.setBackgroundResource(R.mipmap.btn_inquiry_off);
                mHolder.iaskBtn.setTextColor(mRes.getColor(R.color.text_lite_grey));
                mHolder.iaskBtn.setText("我要留言");
                break;
            case Const.DoctorOnline:
                mHolder.online.setVisibility(View.VISIBLE);
                mHolder.offline.setVisibility(View.GONE);

                mHolder.name.setTextColor(mRes.getColor(R.color.text_blue));
                mHolder.desc.setTextColor(mRes.getColor(R.color.text_black));
                mHolder.iaskBtn.setBackgroundResource(R.drawable.iask_doctor_btn);
                mHolder.iaskBtn.setText("我要提问");
                mHolder.iaskBtn.setTextColor(createColorStateList());
                break;
        }
    }

    /**
     * Text colors of the ask button: white when pressed, blue otherwise.
     */
    private ColorStateList createColorStateList() {
        // Colors pair with states by index. States are matched in array order and the first set
        // contained in the view's state wins, so the empty set at the end is the fallback. For
        // example, an enabled, unpressed, unfocused button skips entries 0 and 1 and matches entry
        // 2, giving blue.
        int[] colors = new int[]{mRes.getColor(R.color.white),
                mRes.getColor(R.color.white), mRes.getColor(R.color.text_blue),
                mRes.getColor(R.color.white), mRes.getColor(R.color.text_blue),
                mRes.getColor(R.color.text_blue)};

        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Looks up the row's child views into the holder just created in getView; it is called only
     * for newly inflated rows.
     */
    private void initView(View v) {
        mHolder.desc = (TextView) v.findViewById(R.id.inquiry_doctor_function);
        mHolder.tittle = (TextView) v.findViewById(R.id.inquiry_doctor_tittle);
        mHolder.name = (TextView) v.findViewById(R.id.inquiry_doctor_name);
        mHolder.online = (TextView) v.findViewById(R.id.inquiry_online_txt);
        mHolder.offline = (TextView) v.findViewById(R.id.inquiry_offline_txt);
        mHolder.head = (ImageView) v.findViewById(R.id.inquiry_doctor_head);
        mHolder.iaskBtn = (Button) v.findViewById(R.id.inquiry_iAsk_btn);
    }
}
