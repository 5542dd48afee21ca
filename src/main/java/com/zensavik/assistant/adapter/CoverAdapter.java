/*
 * Turns a list of HabitusEntity into fixed-size image views, one per entry, and reuses a recycled
 * view when one is handed back. Each position also serves as the item id.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zensavik.assistant.bean.HabitusEntity;

import java.util.ArrayList;

/**
 * Covers of the nine body types: one image per entity, its imageResId.
 */
public class CoverAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<HabitusEntity> mData;

    public CoverAdapter(Context context, ArrayList<HabitusEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always ImageViews built below, so this cast holds.
        ImageView cover = (ImageView) convertView;
        if (cover == null) {
            // The size is 110x140 dp turned into pixels; at density 2.0 that is 220x280. FIT_XY
            // stretches each image to fill it, ignoring aspect ratio.
            float density = mContext.getResources().getDisplayMetrics().density;
            cover = new ImageView(mContext);
            cover.setLayoutParams(new ViewGroup.LayoutParams((int) (110 * density), (int) (140 * density)));
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Set on every call, so a reused view never keeps the previous cover.
        cover.setImageResource(mData.get(position).imageResId);
        return cover;
    }
}
