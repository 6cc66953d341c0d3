/*
 * Shows picked images in a RecyclerView grid and, while there are fewer than the maximum, adds one
 * extra "add" tile at the end. setImage copies the caller's list and decides whether to add the
 * tile, recording that choice in isAdded. bind and getImage both read isAdded to tell the tile
 * apart from real images. Clicks on any cell reach the listener with the cell's position, or
 * IMAGE_ITEM_ADD for the add tile.
 */
package com.syvetro.zz.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hy.core.model.ImageItem;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {


    /**
     * Position reported to the listener when the add tile is clicked; real images report indexes
     * from 0.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    OnItemClickListener mListener;

    List<ImageItem> mList;

    int mMaxCount;
    /**
     * True when the last entry of mList is the blank placeholder for the add tile rather than a
     * picked image.
     */
    boolean isAdded;

    public ImagePickerAdapter(OnItemClickListener listener, List<ImageItem> list, int maxCount) {
        this.mListener = listener;
        this.mMaxCount = maxCount;
        setImage(list);
    }

    /**
     * Copies list, so later changes by the caller don't reach the grid; list must not be null. The
     * count is checked after copying: with mMaxCount 9, three images give four cells, the last
     * being the add tile, while nine images give nine cells and no tile.
     */
    public void setImage(List<ImageItem> list) {
        mList = new ArrayList<>(list);
        if (getItemCount() < mMaxCount) {
            mList.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Strips the placeholder when present and returns a fresh list; otherwise it returns the
     * adapter's own list itself.
     */
    public List<ImageItem> getImage() {
        if (isAdded) {
            return new ArrayList<>(mList.subList(0, mList.size() - 1));
        } else {
            return mList;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int mPosition;

        CardView mCardView;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mCardView = (CardView) itemView.findViewById(R.id.card);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void bind(int position) {
            // The add tile can only be the last position, and only while isAdded is set.
            if (isAdded && position == (getItemCount() - 1)) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setImageResource(R.drawable.bg_add_image);
                mPosition = IMAGE_ITEM_ADD;
            } else {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtils.displayNormalImage(new File(mList.get(position).path), mImageView);
                mPosition = position;
            }
            // The holder itself is the click listener, so onClick reports the mPosition set by the
            // latest bind.
            mCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPosition);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
