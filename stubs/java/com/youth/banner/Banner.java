// Replaces Banner of Banner 1.4 (not served by any registry), written from the app's callers.
// Paging is the support library's ViewPager.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images that turn by themselves, in a loop, with an indicator at the bottom.
 * <p>
 * setImages gives the items, the ImageLoader shows each one, start builds the pages and starts
 * turning them every 2 seconds; touching a page pauses the turning. Clicks are reported with the
 * item's 0-based index. Styles: 1 dots (the default), 2 a "current/total" counter; gravity 5
 * left, 6 centre (the default), 7 right.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "Banner";

    private static final int STYLE_CIRCLE_INDICATOR = 1;
    private static final int STYLE_NUM_INDICATOR = 2;

    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;

    /**
     * Time each page stays before the next one comes.
     */
    private static final int DELAY_TIME = 2000;

    private final ViewPager mViewPager;

    private final LinearLayout mIndicatorView;

    private final TextView mNumView;

    private int mBannerStyle = STYLE_CIRCLE_INDICATOR;

    private int mIndicatorGravity = Gravity.CENTER_HORIZONTAL;

    private ImageLoader mImageLoader;

    private OnBannerListener mListener;

    private final List<Object> mImages = new ArrayList<>();

    /**
     * Page views: with more than one item, the last item, every item, then the first item, so the
     * pages can turn round; the copies at the ends are swapped for the real pages when reached.
     */
    private final List<View> mPageViews = new ArrayList<>();

    private final List<View> mDotViews = new ArrayList<>();

    private int mCount;

    private boolean mAutoPlay;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1 && mAutoPlay) {
                int current = mViewPager.getCurrentItem();
                if (current >= mCount + 1) {
                    // on the copy of the first page: jump to the real one before turning on
                    mViewPager.setCurrentItem(1, false);
                    current = 1;
                }
                // The page turns at the ViewPager's own scroll speed; the library's banner slows
                // the turn to a set duration.
                mViewPager.setCurrentItem(current + 1, true);
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int margin = dp(10);
        mIndicatorView = new LinearLayout(context);
        mIndicatorView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(mIndicatorView, indicatorParams);

        mNumView = new TextView(context);
        mNumView.setTextColor(Color.WHITE);
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mNumView.setPadding(dp(8), dp(2), dp(8), dp(2));
        GradientDrawable numBackground = new GradientDrawable();
        numBackground.setColor(0x80000000);
        numBackground.setCornerRadius(dp(10));
        mNumView.setBackground(numBackground);
        LayoutParams numParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numParams.setMargins(margin, margin, margin, margin);
        addView(mNumView, numParams);

        mIndicatorView.setVisibility(GONE);
        mNumView.setVisibility(GONE);
    }

    /**
     * The page animation, as a PageTransformer class with a no-argument constructor.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mViewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            Log.e(TAG, "Cannot make the page animation " + transformer, e);
        }
        return this;
    }

    /**
     * 1 shows dots, 2 a "current/total" counter, any other value no indicator.
     */
    public Banner setBannerStyle(int bannerStyle) {
        // Styles other than 1 and 2 show no indicator here; the library's styles 3 to 5 add titles
        // to a counter or dots.
        mBannerStyle = bannerStyle;
        return this;
    }

    /**
     * 5 puts the indicator at the left, 6 in the centre, 7 at the right.
     */
    public Banner setIndicatorGravity(int type) {
        if (type == GRAVITY_LEFT) {
            mIndicatorGravity = Gravity.LEFT;
        } else if (type == GRAVITY_RIGHT) {
            mIndicatorGravity = Gravity.RIGHT;
        } else {
            mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /**
     * The items of the pages, shown through the ImageLoader when start is called.
     */
    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        return this;
    }

    /**
     * (Re)builds the pages from the items and starts turning them.
     */
    public Banner start() {
        stopAutoPlay();
        mCount = mImages.size();
        buildPages();
        buildIndicator();
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(mCount > 1 ? 1 : 0, false);
        updateIndicator(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        mHandler.removeCallbacks(mTask);
        if (mCount > 1) {
            mHandler.postDelayed(mTask, DELAY_TIME);
        }
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        mHandler.removeCallbacks(mTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the pages hold still while touched
        if (mAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                mHandler.removeCallbacks(mTask);
                if (mCount > 1) {
                    mHandler.postDelayed(mTask, DELAY_TIME);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildPages() {
        mPageViews.clear();
        if (mCount == 0) {
            return;
        }
        if (mCount == 1) {
            mPageViews.add(newPage(0));
            return;
        }
        mPageViews.add(newPage(mCount - 1));
        for (int i = 0; i < mCount; i++) {
            mPageViews.add(newPage(i));
        }
        mPageViews.add(newPage(0));
    }

    private View newPage(final int position) {
        Context context = getContext();
        ImageView view = mImageLoader != null ? mImageLoader.createImageView(context) : new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mImageLoader != null) {
            mImageLoader.displayImage(context, mImages.get(position), view);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnBannerClick(position);
                }
            }
        });
        return view;
    }

    private void buildIndicator() {
        mIndicatorView.removeAllViews();
        mDotViews.clear();
        LayoutParams indicatorParams = (LayoutParams) mIndicatorView.getLayoutParams();
        indicatorParams.gravity = Gravity.BOTTOM | mIndicatorGravity;
        LayoutParams numParams = (LayoutParams) mNumView.getLayoutParams();
        numParams.gravity = Gravity.BOTTOM | mIndicatorGravity;
        boolean many = mCount > 1;
        mIndicatorView.setVisibility(many && mBannerStyle == STYLE_CIRCLE_INDICATOR ? VISIBLE : GONE);
        mNumView.setVisibility(many && mBannerStyle == STYLE_NUM_INDICATOR ? VISIBLE : GONE);
        if (mBannerStyle != STYLE_CIRCLE_INDICATOR) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicatorView.addView(dot, params);
            mDotViews.add(dot);
        }
    }

    private void updateIndicator(int realPosition) {
        for (int i = 0; i < mDotViews.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == realPosition ? Color.WHITE : 0x88FFFFFF);
            mDotViews.get(i).setBackground(dot);
        }
        mNumView.setText((realPosition + 1) + "/" + mCount);
    }

    /**
     * The item index of a pager position.
     */
    private int toRealPosition(int position) {
        if (mCount <= 1) {
            return 0;
        }
        return (position - 1 + mCount) % mCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(toRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mCount <= 1 || state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        // settled on a copy at an end: show the real page instead, without animation
        int current = mViewPager.getCurrentItem();
        if (current == 0) {
            mViewPager.setCurrentItem(mCount, false);
        } else if (current == mCount + 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mPageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
