/*
 * A horizontal row of star ImageViews whose count, size and drawables come from XML attributes.
 * setStar fills the first n stars and empties the rest. When rating is enabled, tapping a star
 * sets the rating to its one-based position and then notifies the listener. Rating is enabled
 * through the overridden setClickable and is off by default.
 */
package com.hy.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hy.core.R;

/**
 * 评分View
 */
public class RatingBar extends LinearLayout {

    /**
     * 五角星的图片大小
     */
    private int mStarImageSize;
    /**
     * 五角星的数量
     */
    private int mStarCount;
    /**
     * 没选中的五角星的图片
     */
    private Drawable mStarEmptyDrawable;
    /**
     * 选中的五角星的图片
     */
    private Drawable mStarFillDrawable;
    /**
     * 是否可以点击评分
     */
    private boolean mClickable;
    /**
     * This listener is optional and is skipped when null.
     */
    private OnRatingListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // The default 20 is returned as raw pixels, not dp, when the attribute is absent. The star
        // count defaults to 5.
        mStarImageSize = (int) array.getDimension(R.styleable.RatingBar_starImageSize, 20);
        mStarCount = array.getInteger(R.styleable.RatingBar_starCount, 5);
        mStarEmptyDrawable = array.getDrawable(R.styleable.RatingBar_starEmpty);
        mStarFillDrawable = array.getDrawable(R.styleable.RatingBar_starFill);
        array.recycle();

        setOrientation(LinearLayout.HORIZONTAL);

        //初始化星星
        for (int i = 0; i < mStarCount; i++) {
            ImageView imageView = getStarImageView(context);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mClickable starts false, so taps are ignored until setClickable(true) is
                    // called.
                    if (mClickable) {
                        //点击后先去改变星星的状态
                        setStar(indexOfChild(v) + 1);
                        //宿主页面根据这个监听来进行一些改变处理
                        if (mListener != null) {
                            mListener.onRating(indexOfChild(v) + 1);
                        }
                    }
                }
            });
            addView(imageView);
        }
    }

    private ImageView getStarImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(mStarImageSize, mStarImageSize));
        //设置内边距,这样星星之间就有间隔了
        imageView.setPadding(16, 0, 16, 0);
        imageView.setImageDrawable(mStarEmptyDrawable);
        return imageView;
    }

    //=============================================================
    //=============================== ↓ 逻辑相关 ↓  ==============================
    //=============================================================

    public void setOnRatingListener(OnRatingListener listener) {
        this.mListener = listener;
    }

    /**
     * This does not call super, so it only switches rating taps and leaves the view's own
     * clickable flag alone.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setStar(int star) {
        //范围0~星星数量
        star = star > mStarCount ? mStarCount : star;
        star = star < 0 ? 0 : star;

        // The casts assume the children are exactly the star ImageViews in order; adding any other
        // child would break them.
        for (int i = 0; i < star; i++) {
            ((ImageView)getChildAt(i)).setImageDrawable(mStarFillDrawable);
        }

        // Walks down from the last star. For example, setStar(3) with 5 stars fills indices 0 to 2
        // and empties 3 and 4.
        for (int i = mStarCount - 1; i >= star; i--) {
            ((ImageView)getChildAt(i)).setImageDrawable(mStarEmptyDrawable);
        }
    }

    public interface OnRatingListener {

        /**
         * Receives a rating from 1 to the star count.
         */
        void onRating(int rating);
    }
}
