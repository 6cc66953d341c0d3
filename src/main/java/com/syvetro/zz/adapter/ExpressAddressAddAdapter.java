/*
 * Adapts the saved parcel address list to a ListView, recycling rows through a ViewHolder stored
 * in each row's tag. The list is held by reference and read on every call, so the caller updates
 * rows by changing that list and calling notifyDataSetChanged.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.Address;

import java.util.List;

/**
 * 快递-地址填写-常用地址-适配器
 * Name, phone and "district detail" of each saved parcel address. Taps are handled by the list's
 * own OnItemClickListener in the activity.
 */
public class ExpressAddressAddAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Address> mList;

    public ExpressAddressAddAdapter(Context context, List<Address> list) {
        this.mContext = context;
        this.mList = list;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Address getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id doesn't follow its address when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its three TextViews once and stores them in its tag. A recycled row
        // gets them back from the tag and skips findViewById.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_express_address_add, parent, false);
            holder = new ViewHolder();
            holder.mNameView = view.findViewById(R.id.text_name);
            holder.mPhoneView = view.findViewById(R.id.text_phone);
            holder.mAddressView = view.findViewById(R.id.text_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Address address = mList.get(position);
        holder.mNameView.setText(address.name);
        holder.mPhoneView.setText(address.phone);
        // Plain string concatenation prints a null part as "null"; for example, district null with
        // detail "No.5" shows "null No.5".
        holder.mAddressView.setText(address.district + " " + address.detail);
        return view;
    }

    class ViewHolder {
        TextView mNameView;
        TextView mPhoneView;
        TextView mAddressView;
    }
}
