// Replaces api.DefaultRefreshHeaderCreator of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Makes the header of every SmartRefreshLayout.
 */
public interface DefaultRefreshHeaderCreator {

    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
