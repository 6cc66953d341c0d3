/*
 * Shows five order-status entries, each with an icon, a name and a count badge. Names and icons
 * are fixed in the constructor, while the counts come from the caller's list, read at the same
 * index as the status. getView recycles cells through a holder stored in the view's tag.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.zz.R;

import java.util.ArrayList;
import java.util.List;

public class MeOrderAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    List<String> mNameList;
    List<Integer> mIconList;
    /**
     * Held by reference. It must have at least five non-null entries, one per status in the order
     * the names are added, since getView unboxes each value.
     */
    List<Integer> mNumberList;

    public MeOrderAdapter(Context context, List<Integer> list) {
        this.mContext = context;
        this.mNameList = new ArrayList<>();
        this.mIconList = new ArrayList<>();
        this.mNumberList = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);

        mIconList.add(R.mipmap.ic_me_pay);
        mIconList.add(R.mipmap.ic_me_send);
        mIconList.add(R.mipmap.ic_me_receive);
        mIconList.add(R.mipmap.ic_me_comment);
        mIconList.add(R.mipmap.ic_me_return);

        mNameList.add("待付款");
        mNameList.add("待发货");
        mNameList.add("待收货");
        mNameList.add("待评价");
        mNameList.add("退款/退货");
    }

    @Override
    public int getCount() {
        // The number of cells is the five names, not the size of the counts list.
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public String getItem(int position) {
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_me_order, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mMarkView = (TextView) convertView.findViewById(R.id.text_mark);
            holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mImageView.setImageResource(mIconList.get(position));
        // Counts above 99 show as an ellipsis so the badge stays short: 120 shows "...", while 5
        // shows "5".
        holder.mMarkView.setText(mNumberList.get(position) > 99 ? "..." : String.valueOf(mNumberList.get(position)));
        // A zero count hides the badge with INVISIBLE, which keeps its space so the row layout
        // doesn't shift.
        holder.mMarkView.setVisibility(mNumberList.get(position) == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.mNameView.setText(mNameList.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
        TextView mMarkView;
    }
}
