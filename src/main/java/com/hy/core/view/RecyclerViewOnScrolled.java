/*
 * A RecyclerView that adds up its vertical scroll deltas and reports progress toward mHeight as a
 * value capped at 1. onScrolled keeps the running total in mScrollY. setHeight replaces the
 * distance computed at construction, and resetScrollY zeroes the total when the caller knows the
 * content is back at the top.
 */
package com.hy.core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.hy.core.util.ScreenUtils;

/**
 * 监听滚动距离的 RecyclerView：滚过 mHeight 的比例（最大 1）作为透明度回调，ScrollViewOnScrolled 的列表版
 */
public class RecyclerViewOnScrolled extends RecyclerView {

    /**
     * 透明度从 0 到 1 所滚动的距离
     */
    private int mHeight;
    /**
     * 累计的滚动距离
     */
    private int mScrollY;

    public interface OnScrollListener {
        void onScrollChange(float alpha);
    }

    private OnScrollListener mListener;

    public RecyclerViewOnScrolled(Context context) {
        this(context, null);
    }

    public RecyclerViewOnScrolled(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewOnScrolled(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 默认为状态栏加 Toolbar 的高度
        mHeight = ScreenUtils.getStatusBarHeight() + ScreenUtils.dp2px(context, 56);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The deltas are summed because RecyclerView reports only changes, not an absolute offset.
        mScrollY += dy;
        // Reporting is skipped when mHeight is 0 or negative. Example with mHeight 200: a total of
        // 50 gives 0.25, and 300 gives 1.
        if (mListener != null && mHeight > 0) {
            // Negative when the tracked offset drifts below 0 (e.g. after a data reset); the
            // caller then calls resetScrollY.
            mListener.onScrollChange(Math.min(mScrollY * 1f / mHeight, 1f));
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        // A new listener replaces the old one, and null stops reporting.
        this.mListener = listener;
    }

    /**
     * 替换默认的距离
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * 累计的滚动距离归零
     */
    public void resetScrollY() {
        this.mScrollY = 0;
    }
}
