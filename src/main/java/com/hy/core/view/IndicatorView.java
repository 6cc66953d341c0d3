/*
 * Draws a sliding underline for a row of equal slots. The code inflates a layout holding one line
 * view and, on each measure, sizes it to the content width divided by lineCount. It then moves the
 * line between slots with a TranslateAnimation. mLastIndex remembers the slot reached, so the next
 * animation starts from there.
 */
package com.hy.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.hy.core.R;
import com.hy.core.util.WidgetUtils;

/**
 * 指示器(导航效果)
 */
public class IndicatorView extends RelativeLayout {

    /**
     * 默认的动画时间
     */
    private static final int DEFAULT_ANIMATION_DURATION = 200;
    /**
     * 默认的线条数量
     */
    private static final int DEFAULT_LINE_COUNT = 1;
    /**
     * 上一个位置
     */
    private int mLastIndex;
    /**
     * 线的宽度
     */
    private int mLineWidth;
    /**
     * 线条View
     */
    private View mLineView;
    /**
     * 线的数量
     */
    private int mLineCount;
    /**
     * 动画时间
     */
    private int mAnimationDuration;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_indicator, this);
        mLineView = findViewById(R.id.view_line);

        // Both attributes are optional. lineCount defaults to 1, which gives a line spanning the
        // whole width, and the duration defaults to 200 ms.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        mLineCount = array.getInt(R.styleable.IndicatorView_lineCount, DEFAULT_LINE_COUNT);
        mAnimationDuration = array.getInt(R.styleable.IndicatorView_animationDuration, DEFAULT_ANIMATION_DURATION);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is recomputed on every measure. For example, a width of 1080 with no padding
        // and 4 lines gives 270 px per slot.
        mLineWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) / mLineCount;
        WidgetUtils.setWidgetWidth(mLineView, mLineWidth);
    }

    /**
     * index is the target position. The line moves from the previously stored index to this
     * one.
     */
    public void startAnimation(int index) {
        // Offsets are pixels from the line's laid-out position. With 270 px slots, moving from
        // index 1 to index 3 animates from 270 to 810.
        int fromXDelta = mLastIndex * mLineWidth;
        int toXDelta = index * mLineWidth;
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The animation never moves the line's layout position, so fillAfter is what keeps it
        // drawn at the end slot. That is also why the next start must come from mLastIndex.
        animation.setFillAfter(true);
        animation.setDuration(mAnimationDuration);
        mLineView.startAnimation(animation);
        // If this runs before the first measure, mLineWidth is still 0 and the line does not move,
        // although the index is still recorded.
        mLastIndex = index;
    }
}
