/*
 * A SmartRefreshLayout header that inflates a layout with a frame-animated loading image.
 * onStartAnimator starts the animation, and onFinish rewinds it to the first frame and stops it.
 * The header uses the Translate spinner style, and the remaining callbacks are no-ops. All
 * animation state lives in the AnimationDrawable taken from the image at construction.
 */
package com.hy.core.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hy.core.R;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 刷新头
 */
public class RefreshHeader extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {

    /**
     * loading图片
     */
    private ImageView mLoadingView;
    /**
     * This field is set in the constructor and used by both onStartAnimator and onFinish.
     */
    private AnimationDrawable mAnimationDrawable;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this);
        mLoadingView = (ImageView) findViewById(R.id.loading);
        // The cast requires the layout's loading image to use an animation-list drawable; any
        // other drawable fails here.
        mAnimationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false declines horizontal drag, which matches the empty onHorizontalDrag
        // below.
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The guard avoids restarting a frame sequence that is already playing, for example when
        // the callback arrives twice.
        if (!mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (mAnimationDrawable.isRunning()) {
            // Selecting frame 0 before stopping makes the next start begin from the first frame
            // instead of wherever it stopped.
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
        // The library treats this value as the milliseconds to keep the finished header on screen
        // before it closes.
        return 50;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Every state is a no-op; all visible behaviour comes from onStartAnimator and onFinish.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                break;
            case Refreshing:
                break;
            case ReleaseToRefresh:
                break;
            case ReleaseToTwoLevel:
                break;
            case RefreshReleased:
                break;
            case RefreshFinish:
                break;
            case PullDownCanceled:
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The layout adds and moves this view itself as the header.
        return this;
    }

    /**
     * Theme colours from the layout are ignored, so the inflated layout's own look always applies.
     */
    @Override
    public void setPrimaryColors(int... ints) {

    }
}
