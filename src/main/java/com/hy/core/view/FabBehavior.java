/*
 * Hides the floating action button while nested content scrolls down and brings it back while the
 * content scrolls up. Hiding slides the button below the bottom edge, scales it to zero and
 * disables it. Showing reverses all three. The mVisible flag stops repeated hides, but showing
 * reruns on every upward scroll step.
 */
package com.hy.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 滚动时隐藏/显示FloatingActionButton的行为
 */
public class FabBehavior extends FloatingActionButton.Behavior {

    /**
     * Guards only the hide branch; it is set back to true on any upward scroll.
     */
    private boolean mVisible = true;

    public FabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Accepting vertical scrolls is what makes onNestedScroll get called; other axes are left
        // to the default behaviour.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A positive consumed dy means the content moved toward its end.
        if (dyConsumed > 0 && mVisible) {
            mVisible = false;
            onHide(child);
        } else if (dyConsumed < 0) {
            mVisible = true;
            onShow(child);
        }
    }

    private void onHide(FloatingActionButton button) {
        // The cast requires the button to be a direct child of a CoordinatorLayout.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) button.getLayoutParams();
        // Moving by the button's height plus its bottom margin takes it fully off the edge. For
        // example, 56 + 16 gives 72 px.
        button.animate().translationY(button.getHeight() + layoutParams.bottomMargin).setInterpolator(new AccelerateInterpolator(3));
        //隐藏动画
        ViewCompat.animate(button).scaleX(0f).scaleY(0f).start();
        // Disabling the button keeps a hidden or shrinking button from taking clicks.
        button.setEnabled(false);
    }

    private void onShow(FloatingActionButton button) {
        button.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3));
        //显示动画
        ViewCompat.animate(button).scaleX(1f).scaleY(1f).start();
        button.setEnabled(true);
    }
}
