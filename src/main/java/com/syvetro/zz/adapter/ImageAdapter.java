/*
 * Feeds a grid from a list of image url strings, one inflated layout per entry, and hands the
 * loading of each image to ImageLoadUtils.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;

import java.util.List;

/**
 * Grid adapter for a review's image urls, one ImageView per url.
 */
public class ImageAdapter extends BaseAdapter {
    Context mContext;
    List<String> mList;

    public ImageAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no cells instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused without re-inflating. Every call, new or recycled, loads the
        // url for this position into the view's image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_image_item, null);
        }
        ImageLoadUtils.displayNormalImage(mList.get(position), (ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }
}
