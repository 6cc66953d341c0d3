/*
 * Supplies the five fixed entries of the home menu grid, each an icon and a label. The two lists
 * are parallel: index i of mIconList is drawn beside index i of mNameList, so both must be changed
 * together.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.zz.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {
    /**
     * Icon resource ids, in the same order as mNameList.
     */
    List<Integer> mIconList = new ArrayList<>();
    List<String> mNameList = new ArrayList<>();
    Context mContext;
    LayoutInflater mLayoutInflater;

    public HomeMenuAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mIconList.add(R.mipmap.ic_home_menu0);
        mIconList.add(R.mipmap.ic_home_menu1);
        mIconList.add(R.mipmap.ic_home_menu2);
        mIconList.add(R.mipmap.ic_home_menu3);
        mIconList.add(R.mipmap.ic_home_menu4);
        mNameList.add("全积分");
        mNameList.add("优惠券");
        mNameList.add("寄快递");
        mNameList.add("VIP");
        mNameList.add("赚积分");
    }

    @Override
    public int getCount() {
        // The count comes from the label list, and getView reads both lists at every position
        // below it, so mIconList must be at least as long.
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the label, not the icon.
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only when none is offered for reuse; the holder kept in the tag
        // spares later findViewById calls.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_home_menu, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every call because a reused view still shows its previous entry.
        holder.mImageView.setImageResource(mIconList.get(position));
        holder.mNameView.setText(mNameList.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
    }
}
