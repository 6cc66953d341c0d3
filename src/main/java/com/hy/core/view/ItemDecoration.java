/*
 * Computes pixel offsets around each RecyclerView item. getItemOffsets subtracts the header count
 * from the adapter position and leaves headers without offsets. It then reads the span count and
 * orientation from the layout manager and picks one of three cases: a grid when there is more than
 * one span, a horizontal list, or a vertical list.
 */
package com.hy.core.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView 间距，单位 px。
 * <ul>
 * <li>竖直列表：每项左 left、右 right，下方 vertical（行间距）</li>
 * <li>横向列表：每项右侧 horizontal（页间距），首项左 left、末项右加 right</li>
 * <li>网格：首列左 left、末列右 right，其余两侧各 horizontal（所以列间距为 2 × horizontal），
 * 第二行起上方 2 × horizontal，下方 vertical</li>
 * </ul>
 * 前 headerCount 项（头布局）不加间距。
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private int mLeft;
    private int mRight;
    private int mHorizontal;
    private int mVertical;
    private int mHeaderCount;

    public ItemDecoration(int left, int right, int horizontal, int vertical, int headerCount) {
        this.mLeft = left;
        this.mRight = right;
        this.mHorizontal = horizontal;
        this.mVertical = vertical;
        this.mHeaderCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Positions are counted from the first non-header item. getChildAdapterPosition returns -1
        // for a view with no adapter position, which also ends negative and gets no offset.
        int position = parent.getChildAdapterPosition(view) - mHeaderCount;
        if (position < 0) {
            return;
        }
        // The item count is taken from the layout state minus the headers, so the last item of a
        // horizontal list can be recognised.
        int itemCount = state.getItemCount() - mHeaderCount;

        // An unknown layout manager is treated as a one-column vertical list.
        int spanCount = 1;
        int orientation = RecyclerView.VERTICAL;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or the grid
        // branch would never be reached.
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        }

        if (spanCount > 1) {
            // grid
            int column = position % spanCount;
            outRect.left = column == 0 ? mLeft : mHorizontal;
            outRect.right = column == spanCount - 1 ? mRight : mHorizontal;
            outRect.top = position < spanCount ? 0 : mHorizontal * 2;
            outRect.bottom = mVertical;
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = position == 0 ? mLeft : 0;
            // Example with 5 items: position 0 gets left mLeft and right mHorizontal, and position
            // 4 gets right mHorizontal + mRight.
            outRect.right = mHorizontal + (position == itemCount - 1 ? mRight : 0);
        } else {
            outRect.left = mLeft;
            outRect.right = mRight;
            outRect.bottom = mVertical;
        }
    }
}
