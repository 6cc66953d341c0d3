/*
 * Feeds points explanation entries to an AdapterView, each cell showing an icon loaded from the
 * item, a title and a description. The list is kept by reference and may be null, which gives no
 * cells. Views are recycled through a holder cached in the cell's tag, so children are looked up
 * only on first inflation.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.IntegralExplainItem;

import java.util.List;

public class MyIntegralAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    List<IntegralExplainItem> mList;

    public MyIntegralAdapter(Context context, List<IntegralExplainItem> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public IntegralExplainItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item's root view are
            // ignored.
            convertView = mLayoutInflater.inflate(R.layout.item_my_integral, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.text_title);
            holder.mDescribeView = (TextView) convertView.findViewById(R.id.text_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three views are bound afresh on every call, since a recycled cell still shows its
        // earlier entry.
        IntegralExplainItem item = mList.get(position);
        ImageLoadUtils.displayNormalImage(item.icon, holder.mImageView);
        holder.mTitleView.setText(item.title);
        holder.mDescribeView.setText(item.desc);
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mTitleView;
        TextView mDescribeView;
    }
}
