/*
 * An overlay for the result of a network request with three states. LOADING shows only the
 * animated loading image. EMPTY and ERROR stop the animation and show an image, a description and
 * a button with per-state values. Those values come from XML attributes over built-in defaults, or
 * from the chained setters. They are applied only when setRequestType runs, so any change must be
 * followed by another setRequestType call to show it.
 */
package com.hy.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.core.R;

/**
 * 网络请求返回的View
 */
public class RequestView extends RelativeLayout {

    /**
     * These defaults are kept when the matching attribute is absent or empty.
     */
    private String mEmptyDescription = "暂无数据";
    private String mErrorDescription = "网络连接失败";
    private String mEmptyButtonStr = "去逛逛";
    private String mErrorButtonStr = "去设置";

    /**
     * Drawable resource ids, defaulting to the built-in mipmaps when the attributes are absent.
     */
    private int mEmptySrc;
    private int mErrorSrc;

    private ImageView mLoadingView;
    private AnimationDrawable mAnimationDrawable;

    private ImageView mImageView;
    private TextView mDescriptionView;
    private Button mButton;

    /**
     * These listeners can be null, which leaves the button with no click handler in that state.
     */
    private OnClickListener mEmptyClickListener;
    private OnClickListener mErrorClickListener;

    public RequestView(Context context) {
        this(context, null);
    }

    public RequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_request, this);
        //点击事件传递屏蔽
        findViewById(R.id.request_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mLoadingView = (ImageView) findViewById(R.id.loading);
        // The cast requires the loading image to use an animation-list drawable.
        mAnimationDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        mImageView = (ImageView) findViewById(R.id.request_image);
        mDescriptionView = (TextView) findViewById(R.id.request_description);
        mButton = (Button) findViewById(R.id.request_button);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RequestView);
        mEmptySrc = array.getResourceId(R.styleable.RequestView_emptySrc, R.mipmap.ic_no_data);
        mErrorSrc = array.getResourceId(R.styleable.RequestView_errorSrc, R.mipmap.ic_no_net);
        String text = array.getString(R.styleable.RequestView_emptyDescription);
        // An empty attribute string is treated like an absent one and keeps the default.
        if (!TextUtils.isEmpty(text)) {
            mEmptyDescription = text;
        }
        text = array.getString(R.styleable.RequestView_errorDescription);
        if (!TextUtils.isEmpty(text)) {
            mErrorDescription = text;
        }
        text = array.getString(R.styleable.RequestView_emptyButtonText);
        if (!TextUtils.isEmpty(text)) {
            mEmptyButtonStr = text;
        }
        text = array.getString(R.styleable.RequestView_errorButtonText);
        if (!TextUtils.isEmpty(text)) {
            mErrorButtonStr = text;
        }
        array.recycle();
    }

    //=============================================================
    //=============================== ↓ 逻辑相关 ↓  ==============================
    //=============================================================
    public void setEmptyDescription(String description) {
        // Unlike the click setters, this accepts null or empty text as-is, and it shows only on
        // the next setRequestType(EMPTY).
        this.mEmptyDescription = description;
    }

    /**
     * The listener is stored even when null. An empty button text is ignored and the previous text
     * kept. Returning this allows chaining, such as setEmptyClick(...).setRequestType(EMPTY).
     */
    public RequestView setEmptyClick(String buttonStr, OnClickListener clickListener) {
        mEmptyClickListener = clickListener;
        if (!TextUtils.isEmpty(buttonStr)) {
            mEmptyButtonStr = buttonStr;
        }
        return this;
    }

    public RequestView setErrorClick(String buttonStr, OnClickListener clickListener) {
        mErrorClickListener = clickListener;
        if (!TextUtils.isEmpty(buttonStr)) {
            mErrorButtonStr = buttonStr;
        }
        return this;
    }

    /**
     * Each call reapplies the current field values to the widgets.
     */
    public RequestView setRequestType(RequestType requestType) {
        switch (requestType) {
            case LOADING:
                switchVisibility(true);
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
                break;

            case EMPTY:
                // The animation is stopped on leaving LOADING so it does not keep running while
                // hidden.
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                switchVisibility(false);
                mImageView.setImageResource(mEmptySrc);
                mDescriptionView.setText(mEmptyDescription);
                mButton.setText(mEmptyButtonStr);
                // A null listener here clears the button's click handling for this state.
                mButton.setOnClickListener(mEmptyClickListener);
                break;

            case ERROR:
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                switchVisibility(false);
                mImageView.setImageResource(mErrorSrc);
                mDescriptionView.setText(mErrorDescription);
                mButton.setText(mErrorButtonStr);
                mButton.setOnClickListener(mErrorClickListener);
                break;
        }

        return this;
    }

    /**
     * 切换显示的View
     *
     * @param isLoading 是否显示loading图
     */
    private void switchVisibility(boolean isLoading) {
        // The loading image and the three result widgets are always shown exclusively of each
        // other.
        mLoadingView.setVisibility(isLoading ? VISIBLE : GONE);
        mImageView.setVisibility(isLoading ? GONE : VISIBLE);
        mDescriptionView.setVisibility(isLoading ? GONE : VISIBLE);
        mButton.setVisibility(isLoading ? GONE : VISIBLE);
    }

    public enum RequestType {
        LOADING, EMPTY, ERROR
    }
}
