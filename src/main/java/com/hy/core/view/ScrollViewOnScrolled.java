/*
 * A ScrollView that reports scroll progress toward a threshold as a fraction from 0 to 1. It also
 * reports reaching the bottom once per arrival. Below the threshold, every change is reported.
 * Past it, mExceed lets 1 be reported once. mBottom suppresses repeated bottom callbacks until the
 * view leaves the bottom.
 */
package com.hy.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.hy.core.util.LogUtils;
import com.hy.core.util.ScreenUtils;

/**
 * 监听滚动距离的ScrollView
 */
public class ScrollViewOnScrolled extends ScrollView {
    /**
     * 大于多少开始进行动画
     */
    private int mHeight;
    /**
     * 是否已经到底部了
     */
    private boolean mBottom;
    /**
     * 是否超过多少了
     */
    private boolean mExceed;

    public interface OnScrollListener {
        void onScrollChange(float percent);

        void onScrollBottom();
    }

    private OnScrollListener mListener;

    public ScrollViewOnScrolled(Context context) {
        this(context, null);
    }

    public ScrollViewOnScrolled(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewOnScrolled(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //改变的距离
        mHeight = ScreenUtils.getStatusBarHeight() + ScreenUtils.dp2px(context, 56);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.i(this, "变化后的Y轴的位置 = " + t);
        if (t < mHeight) {
            // This is reset below the threshold so that crossing it again reports 1 once more.
            mExceed = false;
            // For example, a threshold of 200 and t = 50 give 0.25.
            float percent = (float) t / mHeight;
            if (mListener != null) {
                mListener.onScrollChange(percent);
            }
        } else if (mListener != null && !mExceed) {
            //超过了,Toolbar返回了会显示
            mExceed = true;
            mListener.onScrollChange(1);
        }

        //判断是否到了底部
        View view = getChildAt(0);
        // The bottom is reached when the visible height plus the scroll offset equals the single
        // child's height, and only on exact equality.
        if ((this.getHeight() + this.getScrollY()) == view.getHeight()) {
            //控件到达底部时回调
            if (mListener != null && !mBottom) {
                //避免多次调用,这里只调用一次
                mListener.onScrollBottom();
            }
            // This is set even without a listener, so a listener attached while at the bottom is
            // not called until the view leaves and returns.
            mBottom = true;
        } else {
            mBottom = false;
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mListener = listener;
    }

    public void setHeight(int height) {
        // The new threshold takes effect on the next scroll change.
        this.mHeight = height;
    }
}
