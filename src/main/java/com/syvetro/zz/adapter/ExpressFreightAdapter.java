/*
 * Renders each ExpressFreight option as a row with carrier name, message, original and discounted
 * price, and a check image. The model's select flag drives every colour: the name and first price
 * line switch to the accent colour, the second price line switches from red to the accent colour,
 * and the check image appears.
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
import com.syvetro.zz.model.ExpressFreight;

import java.text.MessageFormat;
import java.util.List;

public class ExpressFreightAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ExpressFreight> mList;

    public ExpressFreightAdapter(Context context, List<ExpressFreight> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ExpressFreight getItem(int position) {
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
            view = this.mLayoutInflater.inflate(R.layout.item_express_freight, null);
            holder = new ViewHolder();

            holder.mNameView = (TextView) view.findViewById(R.id.text_name);
            holder.mMessageView = (TextView) view.findViewById(R.id.text_message);
            holder.mPrice0View = (TextView) view.findViewById(R.id.text_price0);
            holder.mPrice1View = (TextView) view.findViewById(R.id.text_price1);
            holder.mImageView = (ImageView) view.findViewById(R.id.image_check);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取当前数据
        final ExpressFreight select = this.mList.get(position);

        //获取颜色
        int color_main = ContextCompat.getColor(mContext, R.color.tc_main);
        int color_primary = ContextCompat.getColor(mContext, R.color.color_2A70FF);

        // One colour is chosen for both the name and the first price line, so they always match.
        int color = select.select ? color_primary : color_main;

        holder.mMessageView.setText(select.message);

        holder.mNameView.setText(select.com);
        holder.mNameView.setTextColor(color);

        // The first line ends with the yen sign and the second starts with the amount, so the two
        // views read as one sentence. For example, market_price 12, price 8 and score 100 give
        // "原价: ￥12元  |  优惠价: ￥" followed by "8元+100积分". If these fields are numbers, MessageFormat
        // groups thousands, so 1200 prints as 1,200.
        holder.mPrice0View.setText(MessageFormat.format("原价: ￥{0}元  |  优惠价: ￥", select.market_price));
        holder.mPrice0View.setTextColor(color);

        holder.mPrice1View.setText(MessageFormat.format("{0}元+{1}积分", select.price, select.score));
        // Unlike the other texts, an unselected second price line is red rather than the main text
        // colour.
        holder.mPrice1View.setTextColor(select.select ? color_primary : ContextCompat.getColor(mContext, R.color.color_FF3A44));

        // INVISIBLE keeps the check image's space, so the row layout stays the same whether or not
        // it is selected.
        holder.mImageView.setVisibility(select.select ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    class ViewHolder {
        TextView mNameView;
        TextView mMessageView;
        TextView mPrice0View;
        TextView mPrice1View;
        ImageView mImageView;
    }
}
