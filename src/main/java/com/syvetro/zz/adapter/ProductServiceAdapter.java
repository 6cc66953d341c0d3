/*
 * Shows each ProductService as a two-line row, with the title in the name view and the description
 * below it. getView reuses recycled rows through a ViewHolder stored as the view tag. It inflates
 * the layout and looks up both TextViews only for new rows. The backing list is the one the caller
 * passed in, and it is read on every call.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.ProductService;

import java.util.List;

public class ProductServiceAdapter extends BaseAdapter {
    LayoutInflater mLayoutInflater;
    Context mContext;
    List<ProductService> mList;

    public ProductServiceAdapter(Context context, List<ProductService> list) {
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the constructor may receive null.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public ProductService getItem(int position) {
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
            // Inflating without a parent means the row root's layout_ attributes from XML are
            // dropped, and the ListView assigns default layout params.
            convertView=mLayoutInflater.inflate(R.layout.item_product_service, null);
            viewHolder=new ViewHolder();
            viewHolder.mNameView= (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mDescribeView= (TextView) convertView.findViewById(R.id.text_describe);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        ProductService service=mList.get(position);

        viewHolder.mNameView.setText(service.title);
        viewHolder.mDescribeView.setText(service.desc);

        return convertView;
    }

    class ViewHolder{
        TextView mNameView;
        TextView mDescribeView;
    }
}
