/*
 * Shows Photo thumbnails as square RecyclerView cells and forwards taps to the Context when it
 * implements OnItemClickListener. Each cell is a bare SquareImageView that is also the
 * ViewHolder's only view. The thumb string is handed to ImageLoadUtils on every bind.
 */
package com.hy.core.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hy.core.model.Photo;
import com.hy.core.util.ImageLoadUtils;

import java.util.ArrayList;

/**
 * 图片列表（网格）：正方形缩略图，点击回调给实现了 OnItemClickListener 的 Context
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * @param view 点击的格子，调用方读取它的位置和大小
         */
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private ArrayList<Photo> mList;
    private OnItemClickListener mListener;

    public PhotoAdapter(Context context, ArrayList<Photo> list) {
        this.mContext = context;
        this.mList = list;
        if (context instanceof OnItemClickListener) {
            mListener = (OnItemClickListener) context;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SquareImageView imageView = new SquareImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageLoadUtils.displayNormalImage(mList.get(position).thumb, holder.mImageView);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition is read at tap time, so it stays correct after items
                    // above have moved. It is RecyclerView.NO_POSITION (-1) if the holder is no
                    // longer bound.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The cell is the ImageView itself, as built in onCreateViewHolder.
            mImageView = (ImageView) itemView;
        }
    }

    /**
     * 高度等于宽度的图片
     */
    static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Using the width spec for the height too keeps each cell square, whatever the span
            // width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
