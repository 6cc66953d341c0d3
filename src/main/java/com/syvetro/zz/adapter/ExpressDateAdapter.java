/*
 * Supplies rows for a list of ExpressDate choices, showing each name and marking each selected
 * entry with accent-coloured text and a visible check image. The adapter keeps the caller's list
 * as given, so selection lives in each model's select flag and shows once the list is redrawn.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressDate;

import java.util.List;

public class ExpressDateAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ExpressDate> mList;

    public ExpressDateAdapter(Context context, List<ExpressDate> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index mList directly, so they
        // assume a non-null list and a position below getCount.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ExpressDate getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        //初始化ViewHolder
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so views are looked up only
        // when a row is first inflated.
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.item_express_date, null);
            holder = new ViewHolder();

            holder.mNameView = (TextView) view.findViewById(R.id.text_name);
            holder.mImageView = (ImageView) view.findViewById(R.id.image_check);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取当前数据
        final ExpressDate select = this.mList.get(position);

        //获取颜色
        int color_primary = ContextCompat.getColor(mContext, R.color.color_2A70FF);
        int color_main = ContextCompat.getColor(mContext, R.color.color_666666);

        holder.mNameView.setText(select.name);
        holder.mNameView.setTextColor(select.select ? color_primary : color_main);

        // INVISIBLE rather than GONE keeps the check image's space, so the text does not shift
        // when the selection changes.
        holder.mImageView.setVisibility(select.select ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    class ViewHolder {
        TextView mNameView;
        ImageView mImageView;
    }
}
