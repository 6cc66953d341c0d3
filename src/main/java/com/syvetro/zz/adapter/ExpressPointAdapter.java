/*
 * Fills a grid of carrier cells for one pickup point, each cell showing the carrier's logo and
 * name. Each Express model's select flag switches its cell between the selected and normal
 * background and between the accent and main text colours. The adapter keeps the caller's list as
 * given and reuses cell views through a ViewHolder stored in each view's tag.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Express;

import java.util.List;

public class ExpressPointAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Express> mList;

    public ExpressPointAdapter(Context context, List<Express> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // getCount treats a null list as empty, while the other lookups index mList directly and
        // assume it is non-null.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Express getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        //初始化ViewHolder
        final ViewHolder holder;
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.item_express_point, null);
            holder = new ViewHolder();

            holder.mContentView = (LinearLayout) view.findViewById(R.id.linear_content);
            holder.mImageView = (ImageView) view.findViewById(R.id.image);
            holder.mTextView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取当前数据
        final Express select = this.mList.get(position);

        // The background and text colour are both set on every bind, so a recycled cell never
        // keeps the previous item's selection look.
        holder.mContentView.setBackgroundResource(select.select ? R.drawable.bg_product_attr_value_selected : R.drawable.bg_product_attr_value_normal);
        ImageLoadUtils.displayNormalImage(select.logo, holder.mImageView);
        holder.mTextView.setText(select.name);
        holder.mTextView.setTextColor(ContextCompat.getColor(mContext, select.select ? R.color.color_F04227 : R.color.tc_main));

        return view;
    }

    class ViewHolder {
        LinearLayout mContentView;
        ImageView mImageView;
        TextView mTextView;
    }
}
