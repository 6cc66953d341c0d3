/*
 * Supplies product rows for a list view: image, name, a sales badge, price, points, market price,
 * commission and a share button. Rows are recycled through a ViewHolder kept in each view's tag.
 * Taps on the row body and on the share button both go to the same OnItemClickListener with the
 * tapped view and position, so the listener tells them apart by the view it receives.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.util.ViewUtils;
import com.syvetro.zz.view.OnItemClickListener;

import java.text.MessageFormat;
import java.util.List;

public class HomeProductListAdapter extends BaseAdapter {
    Context mContext;
    List<Product> mList;
    LayoutInflater mLayoutInflater;
    /**
     * May be null; taps are then ignored.
     */
    OnItemClickListener mListener;

    public HomeProductListAdapter(Context mContext, List<Product> list, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows; reused rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_home_product_list, null);
            holder = new ViewHolder();
            holder.mContentView = (LinearLayout) convertView.findViewById(R.id.linear_content);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            holder.mVolumeView = (TextView) convertView.findViewById(R.id.text_volume);
            holder.mPriceView = (TextView) convertView.findViewById(R.id.text_price);
            holder.mIntegralView = (TextView) convertView.findViewById(R.id.text_integral);
            holder.mOldPriceView = (TextView) convertView.findViewById(R.id.text_old_price);
            holder.mMakePriceView = (TextView) convertView.findViewById(R.id.text_make_price);
            holder.mShareView = (AppCompatButton) convertView.findViewById(R.id.button_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product item = mList.get(position);
        ImageLoadUtils.displayNormalImage(item.image, holder.mImageView);
        holder.mNameView.setText(item.name);
        // salenum is parsed as an integer and the badge is shown only above 10, so "11" shows it
        // and "10" hides it; a value that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        holder.mVolumeView.setVisibility(Integer.valueOf(item.salenum) > 10 ? View.VISIBLE : View.GONE);
        // The text is set whether or not the badge is shown, so a reused row never keeps another
        // product's count.
        holder.mVolumeView.setText(MessageFormat.format("爆卖{0}件", item.salenum));
        holder.mPriceView.setText(MessageFormat.format("￥{0}", item.price));
        holder.mIntegralView.setText(MessageFormat.format("+{0}积分", item.score));
        holder.mOldPriceView.setText(MessageFormat.format("￥{0}", item.market_price));
        ViewUtils.setTextView(holder.mOldPriceView, true);
        holder.mMakePriceView.setText(MessageFormat.format("赚￥{0}", item.commission));

        // Listeners are set again on each call because a reused row must report its new position.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, position);
                }
            }
        });
        // Uses the same listener and position as the row body; here the view passed is the share
        // button.
        holder.mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout mContentView;
        ImageView mImageView;
        TextView mNameView;
        TextView mVolumeView;
        TextView mPriceView;
        TextView mIntegralView;
        TextView mOldPriceView;
        TextView mMakePriceView;
        AppCompatButton mShareView;
    }
}
