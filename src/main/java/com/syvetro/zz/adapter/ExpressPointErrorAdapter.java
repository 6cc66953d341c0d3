/*
 * Lists error reasons for a pickup point as checkbox rows, where each ExpressPointError's select
 * flag picks the checked or unchecked box image. The selection lives only in the model objects
 * from the caller's list, which this adapter keeps by reference. Whoever toggles select must
 * redraw the list for the box to change.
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
import com.syvetro.zz.model.ExpressPointError;

import java.util.List;

public class ExpressPointErrorAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ExpressPointError> mList;

    public ExpressPointErrorAdapter(Context context, List<ExpressPointError> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ExpressPointError getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        //初始化ViewHolder
        final ViewHolder holder;
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.item_express_point_error, null);
            holder = new ViewHolder();

            holder.mImageView = (ImageView) view.findViewById(R.id.image);
            holder.mTextView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取当前数据
        final ExpressPointError select = this.mList.get(position);

        // The box image is set on every bind, both checked and unchecked, so a recycled row cannot
        // show the previous item's check.
        holder.mImageView.setImageResource(select.select ? R.mipmap.ic_check_box_selected : R.mipmap.ic_check_box_normal);
        holder.mTextView.setText(select.name);

        return view;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }
}
