/*
 * Shows PosterUser entries as avatar-and-name cells, reading a list held by reference and reusing
 * cell views through a ViewHolder tag. Entries with no headimg show as open slots, with a default
 * image and fixed placeholder text in place of a nickname.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.PosterUser;

import java.util.List;

/**
 *  活动
 */
public class ActivityDetailGridAdapter extends BaseAdapter {


    Context mContext;
    /**
     * Held by reference, so changes the caller makes show up after notifyDataSetChanged.
     */
    List<PosterUser> mList;
    LayoutInflater mLayoutInflater;

    public ActivityDetailGridAdapter(Context context, List<PosterUser> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so getItem and getView, which index the list
        // directly, are not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PosterUser getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_activity_detail_grid, null);
            viewHolder = new ViewHolder();

            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            // The holder is stored on the view so a recycled cell skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PosterUser model = mList.get(position);

        // 图片
        if (TextUtils.isEmpty(model.headimg)) {
            ImageLoadUtils.displayNormalImage(R.mipmap.ic_empty_user, viewHolder.mImageView);
            viewHolder.mNameView.setText("虚位以待");
        }else {
            ImageLoadUtils.displayNormalImage(model.headimg, viewHolder.mImageView);
            viewHolder.mNameView.setText(model.nickname);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
    }
}
