/*
 * A WebView that shows a thin horizontal progress bar across its top. The bar is added as a child
 * view and driven by a WebChromeClient's progress callbacks. It is repositioned on every scroll so
 * it stays at the visible top-left corner. AbsoluteLayout.LayoutParams are used because WebView
 * places its children with them.
 */
package com.hy.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.hy.core.R;
import com.hy.core.util.ScreenUtils;

/**
 * 带进度条的WebView
 */
public class ProgressWebView extends WebView {

    /**
     * This field is package-private and is read by the anonymous chrome client below.
     */
    ProgressBar mProgressView;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化进度条
        mProgressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width, is 3 dp high and is placed at (0, 0) in content
        // coordinates.
        mProgressView.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 3), 0, 0));
        mProgressView.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_web_progress));

        addView(mProgressView);

        // Any later setWebChromeClient call replaces this client, and the bar then stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides from 98 onward instead of waiting for 100. Any lower value makes
                // it visible again, so a new page load brings it back.
                if (newProgress >= 98) {
                    mProgressView.setVisibility(View.GONE);
                } else {
                    if (mProgressView.getVisibility() == View.GONE) {
                        mProgressView.setVisibility(View.VISIBLE);
                    }
                    mProgressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //跟随滚动
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressView.getLayoutParams();
        // The scroll offsets are the top-left of the visible area in content coordinates, so
        // placing the bar there pins it to the screen edge.
        lp.x = l;
        lp.y = t;
        mProgressView.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
