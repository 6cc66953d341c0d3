/*
 * Shows a list of ExpressKg options as chip-like text cells, where each model's select flag picks
 * both the text colour and the background drawable. Views are reused through a ViewHolder kept in
 * each row's tag. The caller's list is held as given, so toggling select and then redrawing
 * updates the cells.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressKg;

import java.util.List;

public class ExpressKgAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ExpressKg> mList;

    public ExpressKgAdapter(Context context, List<ExpressKg> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never calls getView in that case.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ExpressKg getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        //初始化ViewHolder
        final ViewHolder holder;
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.item_express_kg, null);
            holder = new ViewHolder();

            holder.mTextView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取当前数据
        final ExpressKg select = this.mList.get(position);

        //获取颜色
        int color_primary = ContextCompat.getColor(this.mContext, R.color.color_F04227);
        int color_main = ContextCompat.getColor(this.mContext, R.color.tc_main);

        holder.mTextView.setText(select.name);
        // Selected cells use the accent colour and the selected background; other cells use the
        // main text colour and the normal background. Both the colour and the background are set
        // on every bind, so a recycled cell never keeps the previous item's state.
        holder.mTextView.setTextColor(select.select ? color_primary : color_main);
        holder.mTextView.setBackgroundResource(select.select ? R.drawable.bg_product_attr_value_selected : R.drawable.bg_product_attr_value_normal);

        return view;
    }

    class ViewHolder {
        TextView mTextView;
    }
}
