// Replaces SmartRefreshLayout of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers. The pull gesture is the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh and load-more around one content view, the layout's only child in XML.
 * <p>
 * Pulling down at the top of the content (a SwipeRefreshLayout does the gesture) and letting go
 * past the trigger distance shows the header above the content and calls onRefresh. Scrolling or
 * dragging up at the end of the content shows the footer below it and calls onLoadMore, when load
 * more is enabled. finishRefresh and finishLoadMore hide them again after the delay their onFinish
 * returns. The header and footer come from the default creators and are told every state.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private static DefaultRefreshFooterCreator sFooterCreator;

    private SwipeView mSwipeView;

    private View mContentView;

    private RefreshHeader mRefreshHeader;

    private RefreshFooter mRefreshFooter;

    /**
     * This kernel offers no calls, unlike the library's RefreshKernel, through which a header or
     * footer can change the state or move the content.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    private RefreshState mState = RefreshState.None;

    private boolean mEnableRefresh = true;

    private boolean mEnableLoadMore;

    /**
     * Set once setEnableLoadMore was called: then setting a load-more listener no longer enables
     * load more by itself.
     */
    private boolean mManualLoadMore;

    private boolean mInitialized;

    private OnRefreshListener mRefreshListener;

    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;

    private float mTouchY;

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        // Only the first child becomes the content. The library also picks out header and footer
        // views from up to three children; here any other children are left as they are.
        View content = getChildCount() > 0 ? getChildAt(0) : null;

        // header, content and footer in one column; the header and footer show only while busy
        LinearLayout bodyView = new LinearLayout(context);
        bodyView.setOrientation(LinearLayout.VERTICAL);
        // With no creator set there is no header here. The library falls back to a default header
        // of its own instead, and the same holds for the footer.
        if (sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(context, this);
            View headerView = mRefreshHeader.getView();
            // The header stays hidden while the user pulls, when the SwipeRefreshLayout's spinner
            // shows the pull. In the library the header is dragged into view along with the
            // content.
            headerView.setVisibility(GONE);
            bodyView.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (content != null) {
            removeView(content);
            bodyView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            mContentView = content;
            // the SwipeRefreshLayout honours its children's requests not to intercept only when its
            // own child scrolls nested, as a RecyclerView does
            ViewCompat.setNestedScrollingEnabled(bodyView, ViewCompat.isNestedScrollingEnabled(content));
        }
        if (sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(context, this);
            View footerView = mRefreshFooter.getView();
            footerView.setVisibility(GONE);
            bodyView.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mSwipeView = new SwipeView(context, bodyView);
        mSwipeView.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return mContentView != null && mContentView.canScrollVertically(-1);
            }
        });
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        addView(mSwipeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateSwipeEnabled();

        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mInitialized && mSwipeView != null) {
            mInitialized = true;
            if (mRefreshHeader != null) {
                mRefreshHeader.onInitialized(mKernel, getHeaderHeight(), getHeaderMaxDragHeight());
            }
            if (mRefreshFooter != null) {
                int height = getFooterHeight();
                mRefreshFooter.onInitialized(mKernel, height, height);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a drag up at the end of the content asks for more, also when the content is too short to
        // scroll
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchY - ev.getY() > mTouchSlop) {
                    mTouchY = ev.getY();
                    checkLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        updateSwipeEnabled();
    }

    public void setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Also enables load more, unless setEnableLoadMore was called before.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore && listener != null) {
            mEnableLoadMore = true;
        }
    }

    /**
     * Ends a refresh: the header gets onFinish and is hidden after the delay it returns. Does
     * nothing when no refresh is running.
     */
    public void finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        setState(RefreshState.RefreshFinish);
        int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshHeader != null) {
                    mRefreshHeader.getView().setVisibility(GONE);
                }
                setState(RefreshState.None);
            }
        }, Math.max(delay, 0));
    }

    /**
     * Ends a load more: the footer gets onFinish and is hidden after the delay it returns. Does
     * nothing when no load more is running.
     */
    public void finishLoadMore() {
        if (mState != RefreshState.Loading) {
            return;
        }
        setState(RefreshState.LoadFinish);
        int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, true) : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshFooter != null) {
                    mRefreshFooter.getView().setVisibility(GONE);
                }
                setState(RefreshState.None);
            }
        }, Math.max(delay, 0));
    }

    /**
     * A release far enough: the refresh starts (once, also if the SwipeRefreshLayout reports it).
     */
    private void startRefresh() {
        // the header shows the refresh from here on, so the spinner goes; no new pull until it ends
        post(new Runnable() {
            @Override
            public void run() {
                mSwipeView.setRefreshing(false);
                updateSwipeEnabled();
            }
        });
        if (mState != RefreshState.None && mState != RefreshState.PullDownToRefresh
                && mState != RefreshState.ReleaseToRefresh && mState != RefreshState.RefreshReleased) {
            return;
        }
        if (mState != RefreshState.RefreshReleased) {
            setState(RefreshState.RefreshReleased);
            if (mRefreshHeader != null) {
                mRefreshHeader.onReleased(this, getHeaderHeight(), getHeaderMaxDragHeight());
            }
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(VISIBLE);
            mRefreshHeader.onStartAnimator(this, getHeaderHeight(), getHeaderMaxDragHeight());
        }
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * Starts loading more when it is enabled, nothing else runs and the content cannot scroll
     * further down.
     */
    private void checkLoadMore() {
        if (!mEnableLoadMore || mLoadMoreListener == null || mState != RefreshState.None) {
            return;
        }
        if (mContentView == null || mContentView.canScrollVertically(1)) {
            return;
        }
        int height = getFooterHeight();
        setState(RefreshState.LoadReleased);
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, height, height);
            mRefreshFooter.getView().setVisibility(VISIBLE);
            mRefreshFooter.onStartAnimator(this, height, height);
        }
        setState(RefreshState.Loading);
        mLoadMoreListener.onLoadMore(this);
    }

    /**
     * Follows the spinner of the SwipeRefreshLayout while the user pulls, to tell the header.
     */
    private void onSwipeMoved(boolean released) {
        if (mState != RefreshState.None && mState != RefreshState.PullDownToRefresh && mState != RefreshState.ReleaseToRefresh) {
            return;
        }
        int height = getHeaderHeight();
        int maxDragHeight = getHeaderMaxDragHeight();
        if (released) {
            // the SwipeRefreshLayout is refreshing from the moment a release is far enough; the
            // refresh starts now rather than when its spinner animation ends
            if (mSwipeView.isRefreshing()) {
                setState(RefreshState.RefreshReleased);
                if (mRefreshHeader != null) {
                    mRefreshHeader.onReleased(this, height, maxDragHeight);
                }
                startRefresh();
            } else if (mState != RefreshState.None) {
                if (mRefreshHeader != null) {
                    mRefreshHeader.onMoving(false, 0, 0, height, maxDragHeight);
                }
                setState(RefreshState.PullDownCanceled);
                setState(RefreshState.None);
            }
            return;
        }
        int offset = mSwipeView.getSpinnerOffset();
        if (offset <= 0 && mState == RefreshState.None) {
            return;
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.onMoving(true, height > 0 ? offset / (float) height : 0, offset, height, maxDragHeight);
        }
        setState(offset > height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
    }

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
        if (state == RefreshState.None) {
            updateSwipeEnabled();
        }
    }

    private void updateSwipeEnabled() {
        if (mSwipeView == null || mSwipeView.isRefreshing()) {
            return;
        }
        boolean idle = mState == RefreshState.None || mState == RefreshState.PullDownToRefresh
                || mState == RefreshState.ReleaseToRefresh || mState == RefreshState.PullDownCanceled;
        mSwipeView.setEnabled(mEnableRefresh && idle);
    }

    /**
     * The pull distance past which letting go refreshes.
     */
    private int getHeaderHeight() {
        // This is the spinner's end offset, not the header view's measured height, which is what
        // the library uses.
        return mSwipeView.getProgressViewEndOffset();
    }

    private int getHeaderMaxDragHeight() {
        return 2 * mSwipeView.getProgressViewEndOffset();
    }

    private int getFooterHeight() {
        if (mRefreshFooter == null) {
            return 0;
        }
        View footerView = mRefreshFooter.getView();
        if (footerView.getHeight() > 0) {
            return footerView.getHeight();
        }
        footerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return footerView.getMeasuredHeight();
    }

    /**
     * The SwipeRefreshLayout that does the pull, reporting back after each step of it.
     */
    private class SwipeView extends SwipeRefreshLayout {

        private final View mBodyView;

        SwipeView(Context context, View bodyView) {
            super(context);
            mBodyView = bodyView;
            addView(bodyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * How far the spinner has been pulled down from where it rests.
         */
        int getSpinnerOffset() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mBodyView) {
                    // the spinner is the SwipeRefreshLayout's other child
                    return Math.max(0, child.getTop() - getProgressViewStartOffset());
                }
            }
            return 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getActionMasked();
            onSwipeMoved(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
            return handled;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            super.onNestedPreScroll(target, dx, dy, consumed);
            onSwipeMoved(false);
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            onSwipeMoved(false);
        }

        @Override
        public void onStopNestedScroll(View target) {
            super.onStopNestedScroll(target);
            onSwipeMoved(true);
        }
    }
}
