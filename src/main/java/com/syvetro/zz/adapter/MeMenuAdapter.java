/*
 * Supplies a fixed seven-entry menu to an AdapterView, each cell showing an icon and a name. Icons
 * and names are two parallel lists filled in matching order, and getView reads both at the same
 * position. Recycled cells are reused through a holder stored in the view's tag.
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

public class MeMenuAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    List<String> mNameList;
    /**
     * Entry n here is the icon for name n. The resource numbering doesn't follow list order, so a
     * reorder must move the matching name too.
     */
    List<Integer> mIconList;

    public MeMenuAdapter(Context context) {
        this.mContext = context;
        this.mNameList = new ArrayList<>();
        this.mIconList = new ArrayList<>();
        this.mLayoutInflater = LayoutInflater.from(mContext);

        mIconList.add(R.mipmap.ic_me_menu1);
        mIconList.add(R.mipmap.ic_me_menu3);
        mIconList.add(R.mipmap.ic_me_menu5);
        mIconList.add(R.mipmap.ic_me_menu2);
        mIconList.add(R.mipmap.ic_me_menu7);
        mIconList.add(R.mipmap.ic_me_menu0);
        mIconList.add(R.mipmap.ic_me_menu8);

        mNameList.add("我的积分");
        mNameList.add("寄快递");
        mNameList.add("邀请好友");
        mNameList.add("地址管理");
        mNameList.add("关注公众号");
        mNameList.add("新手教程");
        mNameList.add("联系客服");
    }

    @Override
    public int getCount() {
        // The count comes from the names alone, so both lists must keep the same length.
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public String getItem(int position) {
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item's root view are
            // ignored.
            convertView = mLayoutInflater.inflate(R.layout.item_me_menu, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position stays below getCount, which the constructor fixes at seven.
        holder.mImageView.setImageResource(mIconList.get(position));
        holder.mNameView.setText(mNameList.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
    }
}
