// Replaces listener.OnRefreshListener of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /**
     * The user pulled down and let go: reload, then call finishRefresh.
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
