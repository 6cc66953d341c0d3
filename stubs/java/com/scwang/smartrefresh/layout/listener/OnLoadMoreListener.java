// Replaces listener.OnLoadMoreListener of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /**
     * The content reached its end: load the next page, then call finishLoadMore.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
