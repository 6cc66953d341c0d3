/*
 * Backs a grid of local videos that starts with a fixed camera cell at position 0. Each position
 * above 0 maps to list index position - 1, which supplies a thumbnail loaded from the file path
 * and a duration formatted with an mm:ss pattern. Taps on any cell's card go to the
 * OnItemClickListener given at construction, which receives a type and an index. No Context is
 * stored, because the inflater comes from the parent view.
 */
package com.syvetro.zz.adapter;

import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.model.VideoItem;
import com.hy.core.util.DateFormatUtils;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;

import java.io.File;
import java.util.List;

public class SelectVideoAdapter extends BaseAdapter {
    List<VideoItem> mList;
    OnItemClickListener mListener;

    public SelectVideoAdapter(OnItemClickListener listener, List<VideoItem> list) {
        this.mListener = listener;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The count is one more than the list size to make room for the camera cell. A null list
        // still yields that single cell.
        return null == mList ? 1 : mList.size() + 1;
    }

    @Override
    public VideoItem getItem(int position) {
        // Position 0 is the camera cell and has no item, so it returns null. Position 3 returns
        // list element 2.
        return 0 == position ? null : mList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(null == convertView){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_video, null);
            viewHolder=new ViewHolder();
            viewHolder.mCardView= (CardView) convertView.findViewById(R.id.card);
            viewHolder.mCameraView= (TextView) convertView.findViewById(R.id.text_camera);
            viewHolder.mImageView= (ImageView) convertView.findViewById(R.id.image);
            viewHolder.mDateView= (TextView) convertView.findViewById(R.id.text_date);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // Both branches set the visibility of all three views, because a recycled row may have
        // shown the other kind of cell.
        if(0 == position){
            viewHolder.mCameraView.setVisibility(View.VISIBLE);
            viewHolder.mImageView.setVisibility(View.INVISIBLE);
            viewHolder.mDateView.setVisibility(View.GONE);
        }else{
            viewHolder.mCameraView.setVisibility(View.GONE);
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.mDateView.setVisibility(View.VISIBLE);

            VideoItem videoItem = mList.get(position - 1);
            ImageLoadUtils.displayNormalImage(new File(videoItem.path), viewHolder.mImageView);

            String date=DateFormatUtils.millisecond2Date(videoItem.duration,"mm:ss");
            viewHolder.mDateView.setText(date);
        }

        // A new listener is attached on every bind, so a recycled card reports the position it now
        // shows, not the one it was created for.
        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    if(0 == position){
                        // Type 0 with index -1 means the camera cell. Type 1 carries the list
                        // index, so grid position 4 reports index 3.
                        mListener.onItemClick(0, -1);
                    }else{
                        mListener.onItemClick(1, position-1);
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder{
        CardView mCardView;
        TextView mCameraView;
        ImageView mImageView;
        TextView mDateView;
    }

    public interface OnItemClickListener{
        void onItemClick(int type, int position);
    }
}
