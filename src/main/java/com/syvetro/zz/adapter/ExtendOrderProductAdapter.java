/*
 * Supplies the rows of the goods list nested inside each commission order card, one row per
 * OrderProduct, with image, title, SKU name, price plus points, and quantity. Rows are reused
 * through a ViewHolder kept in each view's tag, and the adapter reads from the list passed in.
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
import com.syvetro.zz.model.OrderProduct;

import java.text.MessageFormat;
import java.util.List;

public class ExtendOrderProductAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<OrderProduct> mList;

    public ExtendOrderProductAdapter(Context context, List<OrderProduct> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null goods list gives zero rows, so an order without goods shows an empty nested list.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public OrderProduct getItem(int position) {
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
        // Inflation and view lookups happen only for a new row; recycled rows take their holder
        // from the tag.
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.item_extend_order_product, null);
            holder = new ViewHolder();

            holder.mImageView = (ImageView) view.findViewById(R.id.image);
            holder.mNameView = (TextView) view.findViewById(R.id.text_name);
            holder.mSkuView = (TextView) view.findViewById(R.id.text_sku);
            holder.mPriceView = (TextView) view.findViewById(R.id.text_price);
            holder.mNumberView = (TextView) view.findViewById(R.id.text_number);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //获取当前数据
        final OrderProduct select = this.mList.get(position);

        ImageLoadUtils.displayNormalImage(select.image, holder.mImageView);
        holder.mNameView.setText(select.title);
        holder.mSkuView.setText(select.sku_name);
        // Price and points share one line, so price 19.9 and integral 200 give "¥19.9+200积分", and
        // num 3 shows as "×3". If these fields are numbers, MessageFormat adds thousands grouping,
        // so 1500 prints as 1,500.
        holder.mPriceView.setText(MessageFormat.format("¥{0}+{1}积分", select.price, select.integral));
        holder.mNumberView.setText(MessageFormat.format("×{0}", select.num));

        return view;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
        TextView mSkuView;
        TextView mPriceView;
        TextView mNumberView;
    }
}
