// Replaces api.DefaultRefreshFooterCreator of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Makes the footer of every SmartRefreshLayout.
 */
public interface DefaultRefreshFooterCreator {

    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);
}
