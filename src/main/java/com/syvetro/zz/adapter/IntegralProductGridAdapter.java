/*
 * Feeds product cells to a grid-style AdapterView, showing each product's image, name and a price
 * line of cash plus points. The list is kept by reference, so the caller's later changes show up
 * after notifyDataSetChanged. Views are recycled through a holder stored in each cell's tag.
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
import com.syvetro.zz.model.Product;

import java.text.MessageFormat;
import java.util.List;

public class IntegralProductGridAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * May be null, in which case getCount reports zero cells.
     */
    List<Product> mList;

    public IntegralProductGridAdapter(Context context, List<Product> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Product getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a cell: inflate it and look up its three children once, caching them on the
        // view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_integral_product_grid, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            holder.mPriceView = (TextView) convertView.findViewById(R.id.text_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product product = mList.get(position);
        ImageLoadUtils.displayNormalImage(product.image, holder.mImageView);
        holder.mNameView.setText(product.name);
        // Same price format as IntegralProductAdapter: {0} is the price and {1} the score.
        holder.mPriceView.setText(MessageFormat.format("￥{0}+{1}积分", product.price, product.score));
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
        TextView mPriceView;
    }
}
