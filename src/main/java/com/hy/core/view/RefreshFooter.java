/*
 * A load-more footer for SmartRefreshLayout that inflates the refresh header's layout and plays
 * its frame animation while loading. The refresh layout calls onStartAnimator when loading begins,
 * which starts the AnimationDrawable if it is idle. It calls onFinish when loading ends, which
 * rewinds to frame 0, stops the animation and returns the close delay. Both methods share only
 * mAnimationDrawable, read once in the constructor; the other callbacks do nothing, and getView
 * returns this view itself.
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
 * 加载更多的底部，与 RefreshHeader 相同的 loading 动画（用同一个布局）
 */
public class RefreshFooter extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshFooter {

    /**
     * loading图片
     */
    private ImageView mLoadingView;
    /**
     * Taken from the image view once, in the constructor. Start and stop act on this object, so
     * setting a new drawable on the image later would leave them driving the old one.
     */
    private AnimationDrawable mAnimationDrawable;

    public RefreshFooter(Context context) {
        this(context, null);
    }

    public RefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root adds the layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this);
        mLoadingView = (ImageView) findViewById(R.id.loading);
        // The loading image's drawable must be an AnimationDrawable, or this cast fails.
        mAnimationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false declines horizontal drag, and onHorizontalDrag does nothing.
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style: the footer moves with the content.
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
        // The running check makes a repeated start a no-op while the animation plays.
        if (!mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        stopAnimation();
        // The delay in milliseconds the refresh layout waits before closing the footer.
        return 50;
    }

    private void stopAnimation() {
        if (mAnimationDrawable.isRunning()) {
            // Back to the first frame, so the next load starts from frame 0.
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The animation is driven only by onStartAnimator and onFinish.
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... ints) {

    }
}
