/*
 * Binds VIP shop products into list rows showing the image, name, price and the number of VIP days
 * granted, and opens the product page when a row's card is tapped. Rows are recycled through a
 * ViewHolder held in the view tag. The only behavior beyond display is the click handler, which
 * calls SwitchUtils with the stored Context and the bound product's goods_id.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.util.SwitchUtils;

import java.text.MessageFormat;
import java.util.List;

public class VipShopAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    Context mContext;
    List<Product> mList;

    public VipShopAdapter(Context context, List<Product> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives no rows, so getView is never reached with it.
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
        if (null == convertView) {
            // Without a parent, the row root's layout_ attributes in XML are not applied, and the
            // ListView supplies default layout params.
            convertView = mLayoutInflater.inflate(R.layout.item_vip_shop, null);
            viewHolder = new ViewHolder();
            viewHolder.mCardView = (CardView) convertView.findViewById(R.id.card);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mPriceView = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.mDateView = (TextView) convertView.findViewById(R.id.text_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture this row's product.
        final Product model = mList.get(position);

        ImageLoadUtils.displayNormalImage(model.image, viewHolder.mImageView);

        viewHolder.mNameView.setText(model.name);
        viewHolder.mPriceView.setText(model.price);
        // vip_day fills the {0} slot of the fixed text around it.
        viewHolder.mDateView.setText(MessageFormat.format("送{0}天VIP权益", model.vip_day));

        // The listener is replaced on each bind, so a recycled card opens the product it now shows
        // rather than the one it first displayed.
        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchUtils.toProduct(mContext, model.goods_id);
            }
        });

        return convertView;
    }

    class ViewHolder{
        CardView mCardView;
        ImageView mImageView;
        TextView mNameView;
        TextView mPriceView;
        TextView mDateView;
    }
}
