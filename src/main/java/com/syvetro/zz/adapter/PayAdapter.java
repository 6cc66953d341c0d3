/*
 * Shows payment methods as a single-choice list with an icon, a name and a check box. The
 * selection lives in each Pay's defaultX field, where 1 means chosen. A row tap sets every method
 * to 0, sets the tapped one to 1 and redraws, so the data list itself records the choice.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.Pay;

import java.util.List;

public class PayAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Pay> mList;

    public PayAdapter(Context context, List<Pay> payList) {
        mContext = context;
        mList = payList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Pay getItem(int i) {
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
            view = mLayoutInflater.inflate(R.layout.item_pay, null);
            holder = new ViewHolder();
            holder.mContentView = view.findViewById(R.id.linear_content);
            holder.mImageView = view.findViewById(R.id.image);
            holder.mPayView = view.findViewById(R.id.text_pay);
            holder.mCheckView = view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Pay pay = mList.get(i);
        // The icon depends on paytype: alipay and weixin get their own icons, and free shows the
        // coupon icon when icon is coupon and the vip icon otherwise. Other paytype values set no
        // image here.
        if ("alipay".equals(pay.paytype)) {
            holder.mImageView.setImageResource(R.mipmap.ic_pay_ali);
        } else if ("weixin".equals(pay.paytype)) {
            holder.mImageView.setImageResource(R.mipmap.ic_pay_wx);
        } else if ("free".equals(pay.paytype)) {
            if ("coupon".equals(pay.icon)) {
                holder.mImageView.setImageResource(R.mipmap.ic_pay_coupon);
            } else {
                holder.mImageView.setImageResource(R.mipmap.ic_pay_vip);
            }
        }
        holder.mPayView.setText(pay.payname);
        // Only the exact string 1 checks the box; null or any other value leaves it unchecked.
        holder.mCheckView.setChecked("1".equals(pay.defaultX));
        // The listener is set on each bind so that a reused row changes the Pay it currently
        // shows.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Pay pay1 : mList) {
                    pay1.defaultX = "0";
                }
                pay.defaultX = "1";
                // This redraws every row, since any of the other check boxes may have changed.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        LinearLayout mContentView;
        ImageView mImageView;
        TextView mPayView;
        AppCompatCheckBox mCheckView;
    }
}
