/*
 * Supplies a fixed four-entry menu to an AdapterView, each cell showing an icon and a name. The
 * icons and names sit in two lists filled in the same order, so index n of one belongs with index
 * n of the other. getView reuses recycled cells through a holder kept in the view's tag.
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

public class IntegralMenuAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    List<String> mNameList;
    /**
     * Must stay the same length as mNameList, since getCount uses only the names and getView reads
     * both lists at the same position.
     */
    List<Integer> mIconList;

    public IntegralMenuAdapter(Context context) {
        this.mContext = context;
        this.mNameList = new ArrayList<>();
        this.mIconList = new ArrayList<>();
        this.mLayoutInflater = LayoutInflater.from(mContext);

        mIconList.add(R.mipmap.item_integral_menu0);
        mIconList.add(R.mipmap.item_integral_menu1);
        mIconList.add(R.mipmap.item_integral_menu2);
        mIconList.add(R.mipmap.item_integral_menu3);

        mNameList.add("全积分专区");
        mNameList.add("话费充值");
        mNameList.add("爆款专区");
        mNameList.add("电子票券");
    }

    @Override
    public int getCount() {
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public String getItem(int position) {
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions, as the entries never change after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item's root view are
            // ignored.
            convertView = mLayoutInflater.inflate(R.layout.item_integral_menu, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder, so the child lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mImageView.setImageResource(mIconList.get(position));
        holder.mNameView.setText(mNameList.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
    }
}
