/*
 * Base class for paged lists that ties a SmartRefreshLayout's refresh and load-more gestures to
 * the abstract loadX and tracks the page number, starting at 1. The callback from
 * getDialogCallback closes the right animation, hands results to onResponseX, and on failure
 * either shows the error view for page 1 or rolls the page back. showData, showNoData and
 * showLoading switch between the list and the RequestView, but only on page 1 and only when a
 * RequestView exists.
 */
package com.syvetro.zz.util;

import android.content.Context;
import android.view.View;

import com.hy.core.model.Result;
import com.hy.core.view.RequestView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvetro.zz.net.DialogCallback;

public abstract class PagingUtils<T> implements OnRefreshListener, OnLoadMoreListener {

    /**
     * The page number of the first page; the first-page checks below all compare against it.
     */
    private static final int DEFAULT_PATE = 1;

    private Context mContext;

    private RequestView mRequestView;

    private SmartRefreshLayout mRefreshView;

    /**
     * Refresh resets this to 1, load-more raises it before loadX runs, and a failed load-more
     * lowers it again.
     */
    private int mPage = DEFAULT_PATE;

    public PagingUtils(Context context, RequestView requestView, SmartRefreshLayout refreshView) {
        mContext = context;
        mRequestView = requestView;
        mRefreshView = refreshView;
        // The request view may be null; the refresh layout is used without a check, so it must be
        // given.
        if (mRequestView != null) {
            mRequestView.setEmptyDescription("暂无数据");
            mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both retry buttons call loadX(true) and leave the page as it is; the gesture
                    // paths pass false.
                    loadX(true);
                }
            });
            mRequestView.setErrorClick("重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadX(true);
                }
            });
        }
        mRefreshView.setEnableRefresh(true);
        mRefreshView.setEnableLoadMore(true);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPage = DEFAULT_PATE;
        // The page is reset before loading, so loadX and the callback both see page 1.
        loadX(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // E.g. page 3 becomes 4 before the request; a failure in the callback returns it to 3.
        mPage++;
        loadX(false);
    }

    public DialogCallback<T> getDialogCallback(boolean show) {
        return new DialogCallback<T>(mContext, show) {

            @Override
            public void onResponse(T result) {
                // The page number decides which animation to close: page 1 ends the refresh, any
                // other page ends load-more.
                if (mPage == DEFAULT_PATE) {
                    mRefreshView.finishRefresh();
                } else {
                    mRefreshView.finishLoadMore();
                }
                onResponseX(result);
            }

            @Override
            public void onFailure(Result<T> result) {
                super.onFailure(result);
                // onFailureX runs before the views switch or the page is rolled back.
                onFailureX();
                if (mPage == DEFAULT_PATE) {
                    mRefreshView.finishRefresh();
                    // Without a request view the list stays, so it can be pulled to refresh.
                    if (mRequestView != null) {
                        mRefreshView.setVisibility(View.GONE);
                        mRequestView.setVisibility(View.VISIBLE);
                        mRequestView.setRequestType(RequestView.RequestType.ERROR);
                    }
                } else {
                    mRefreshView.finishLoadMore();
                    // Undoes the increment from onLoadMore, so the next pull asks for the same
                    // page again.
                    mPage--;
                }
            }
        };
    }

    /**
     * Shows the list on page 1 only; later pages keep whatever is visible.
     */
    public void showData() {
        if (mPage == DEFAULT_PATE) {
            if (mRequestView != null) {
                mRefreshView.setVisibility(View.VISIBLE);
                mRequestView.setVisibility(View.GONE);
            }
        }
    }

    public void showNoData() {
        if (mPage == DEFAULT_PATE) {
            if (mRequestView != null) {
                mRefreshView.setVisibility(View.GONE);
                mRequestView.setVisibility(View.VISIBLE);
                mRequestView.setRequestType(RequestView.RequestType.EMPTY);
            }
        }
    }

    public void showLoading() {
        if (mPage == DEFAULT_PATE) {
            if (mRequestView != null) {
                mRefreshView.setVisibility(View.GONE);
                mRequestView.setVisibility(View.VISIBLE);
                mRequestView.setRequestType(RequestView.RequestType.LOADING);
            }
        }
    }

    public boolean isFirstPage() {
        return mPage == DEFAULT_PATE;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * Lowers the page with no bound; on page 1 it yields 0, which isFirstPage then reports as not
     * first.
     */
    public void backPage() {
        mPage--;
    }

    public void resetPage() {
        mPage = DEFAULT_PATE;
    }

    public RequestView getRequestView() {
        return mRequestView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mRefreshView;
    }

    /**
     * Called for each refresh, load-more and retry; getPage() already holds the page to fetch.
     */
    protected abstract void loadX(boolean show);

    /**
     * Called after the refresh or load-more animation has been finished for this response.
     */
    protected abstract void onResponseX(T result);

    protected void onFailureX() {
    }

}
