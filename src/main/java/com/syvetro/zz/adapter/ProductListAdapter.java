/*
 * Binds Product entries to list rows that show the image, name, a sales-volume badge, the current
 * price, the points and the market price. Rows are recycled through a ViewHolder kept in the view
 * tag. Every bind rewrites every field, so no value from an earlier product stays on a reused row.
 * The adapter reads the caller's list directly and keeps no copy of its own.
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
import com.syvetro.zz.util.ViewUtils;

import java.text.MessageFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    Context mContext;
    List<Product> mList;

    public ProductListAdapter(Context context, List<Product> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never calls getItem or getView for it.
        return null == mList ? 0 : mList.size();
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
        ViewHolder viewHolder = null;
        if(null == convertView){
            // Passing null as the parent means layout_ attributes on the row root in XML are not
            // applied, and the ListView gives the row default layout params.
            convertView=mLayoutInflater.inflate(R.layout.item_product_list, null);
            viewHolder=new ViewHolder();
            viewHolder.mImageView= (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mNameView= (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mVolumeView= (TextView) convertView.findViewById(R.id.text_volume);
            viewHolder.mPriceView= (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.mIntegralView= (TextView) convertView.findViewById(R.id.text_integral);
            viewHolder.mOldPriceView= (TextView) convertView.findViewById(R.id.text_old_price);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        Product product=mList.get(position);

        ImageLoadUtils.displayNormalImage(product.image, viewHolder.mImageView);
        viewHolder.mNameView.setText(product.name);
        // The badge shows only when salenum, read as an integer, is strictly above 10. For
        // example, 25 shows it and 10 hides it. salenum must be readable by Integer.valueOf.
        viewHolder.mVolumeView.setVisibility(Integer.valueOf(product.salenum)>10 ? View.VISIBLE : View.GONE);
        viewHolder.mVolumeView.setText(MessageFormat.format("爆卖{0}件", product.salenum));
        viewHolder.mPriceView.setText(MessageFormat.format("￥{0}", product.price));
        viewHolder.mIntegralView.setText(MessageFormat.format("+{0}积分", product.score));
        viewHolder.mOldPriceView.setText(MessageFormat.format("￥{0}", product.market_price));
        // This runs on every bind, after the old-price text is set, with the flag true. What it
        // changes on the view is decided inside ViewUtils.
        ViewUtils.setTextView(viewHolder.mOldPriceView, true);

        return convertView;
    }

    class ViewHolder{
        ImageView mImageView;
        TextView mNameView;
        TextView mVolumeView;
        TextView mPriceView;
        TextView mIntegralView;
        TextView mOldPriceView;
    }
}
