/*
 * Shows a grid of picked images followed by one add tile while there are fewer than the maximum.
 * The adapter keeps its own copy of the list with a blank ImageItem appended as that tile, and
 * isAdded records whether the tile is present so that getImage can drop it. Taps report the tapped
 * position, or IMAGE_ITEM_ADD for the tile.
 */
package com.syvetro.zz.adapter;

import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hy.core.model.ImageItem;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductCommentImageAdapter extends BaseAdapter {
    /**
     * This position is sent for the add tile; being negative, it never clashes with a real index.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    List<ImageItem> mList;
    ProductCommentImageAdapter.OnItemClickListener mListener;
    boolean isAdded;
    int mMaxCount;

    public ProductCommentImageAdapter(ProductCommentImageAdapter.OnItemClickListener listener, List<ImageItem> list, int max) {
        mListener = listener;
        mMaxCount = max;
        setImage(list);
    }

    /**
     * Copies the list, then appends the tile if there is room: with a maximum of 9, three images
     * give four entries, and nine images give nine entries with no tile.
     */
    public void setImage(List<ImageItem> list) {
        mList = new ArrayList<>(list);
        if (getCount() < mMaxCount) {
            mList.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * With a tile, returns a new list without it. Without a tile, returns the adapter's internal
     * list itself, so changes to the result reach the adapter.
     */
    public List<ImageItem> getImage() {
        if (isAdded) {
            return new ArrayList<>(mList.subList(0, mList.size() - 1));
        } else {
            return mList;
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ImageItem getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_comment_image, null);
            holder = new ViewHolder();
            holder.mCardView = view.findViewById(R.id.card);
            holder.mImageView = view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the last entry shows the add image, and only when a tile was added.
        if (isAdded && position == getCount() - 1) {
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadUtils.displayNormalImage(R.drawable.bg_add_image, holder.mImageView);
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, IMAGE_ITEM_ADD);
                    }
                }
            });
        } else {
            holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each path is loaded as a local file.
            ImageLoadUtils.displayNormalImage(new File(mList.get(position).path), holder.mImageView);
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position is captured per bind and the listener is replaced each
                        // time, so a reused view reports its current index.
                        mListener.onItemClick(view, position);
                    }
                }
            });
        }
        return view;
    }

    class ViewHolder {
        CardView mCardView;
        ImageView mImageView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
