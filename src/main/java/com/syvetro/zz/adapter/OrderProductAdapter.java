/*
 * Shows the products of an order as rows with an image, a name, a variant line, a
 * price-plus-points line and a quantity. The check flag chooses which fields fill the variant and
 * points text: true uses title and score, false uses sku_name and integral.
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

public class OrderProductAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<OrderProduct> mList;
    boolean mCheck;

    public OrderProductAdapter(Context context, List<OrderProduct> list, boolean check) {
        mContext = context;
        mList = list;
        mCheck = check;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public OrderProduct getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The row is inflated once per recycled view and its child views are cached in the
            // holder tag, so later binds only refill the text and image.
            view = mLayoutInflater.inflate(R.layout.item_order_product, null);
            holder = new ViewHolder();
            holder.mImageView = view.findViewById(R.id.image);
            holder.mNameView = view.findViewById(R.id.text_name);
            holder.mSkuView = view.findViewById(R.id.text_sku);
            holder.mPriceView = view.findViewById(R.id.text_price);
            holder.mNumberView = view.findViewById(R.id.text_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderProduct orderProduct = mList.get(i);
        // The image is loaded from the product's image field on every bind, replacing the one the
        // reused view held.
        ImageLoadUtils.displayNormalImage(orderProduct.image, holder.mImageView);
        holder.mNameView.setText(orderProduct.name);
        holder.mSkuView.setText(mCheck ? orderProduct.title : orderProduct.sku_name);
        String integral = mCheck ? orderProduct.score : orderProduct.integral;
        // For price 12.5 and points 100 this reads ¥12.5+100积分; a numeric price gets
        // MessageFormat's locale grouping, so 1234 shows as 1,234.
        holder.mPriceView.setText(MessageFormat.format("¥{0}+{1}积分", orderProduct.price, integral));
        // A quantity of 3 shows as ×3.
        holder.mNumberView.setText(MessageFormat.format("×{0}", orderProduct.num));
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
