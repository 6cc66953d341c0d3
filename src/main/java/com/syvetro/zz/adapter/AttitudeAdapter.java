/*
 * Shows a list of Attitude options as icon and name cells, reusing cell views through a ViewHolder
 * tag. The select flag on each item only colours the name, so which option is chosen is managed by
 * whoever changes those flags.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Attitude;

import java.util.List;

/**
 *  态度
 */
public class AttitudeAdapter extends BaseAdapter {


    Context mContext;
    /**
     * Held by reference, so select flags changed on these items appear on the next getView after
     * notifyDataSetChanged.
     */
    List<Attitude> mList;
    LayoutInflater mLayoutInflater;

    public AttitudeAdapter(Context context, List<Attitude> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getItem and getView are not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Attitude getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_attitude, null);
            viewHolder = new ViewHolder();

            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mNameView = (TextView) convertView.findViewById(R.id.text_name);
            // The holder is stored on the view so a recycled cell skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Attitude model = mList.get(position);

        ImageLoadUtils.displayNormalImage(model.icon, viewHolder.mImageView);
        viewHolder.mNameView.setText(model.name);
        // Colour is set on every bind, so a recycled cell always matches its own item's select
        // flag rather than the previous item's.
        viewHolder.mNameView.setTextColor(ContextCompat.getColor(mContext, model.select ? R.color.color_2A70FF : R.color.color_999999));

        return convertView;
    }





    class ViewHolder {
        ImageView mImageView;
        TextView mNameView;
    }
}
