/*
 * Supplies the image cells of a post's image grid from a list of FindImage, one cell per entry,
 * loading each entry's img into the cell's ImageView. Cells are recycled through the convertView
 * pattern, with a ViewHolder kept in each view's tag.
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
import com.syvetro.zz.model.FindImage;

import java.util.List;

public class FindImageItemAdapter extends BaseAdapter {
    Context mContext;
    List<FindImage> mList;
    LayoutInflater mLayoutInflater;

    public FindImageItemAdapter(Context context, List<FindImage> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FindImage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view is inflated only when none is offered for reuse; the holder caches the
        // ImageView so reused cells skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_find_image_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoadUtils.displayNormalImage(mList.get(position).img,
                holder.mImageView);
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
    }
}
