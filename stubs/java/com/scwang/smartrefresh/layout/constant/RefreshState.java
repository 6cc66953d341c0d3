// Replaces constant.RefreshState of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.constant;

/**
 * States the layout goes through, told to the header and footer in onStateChanged.
 * Refresh: None, PullDownToRefresh, ReleaseToRefresh, then RefreshReleased, Refreshing,
 * RefreshFinish and None again; or PullDownCanceled and None when let go too early.
 * Load more: None, LoadReleased, Loading, LoadFinish, None.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    /** The two-level pull is not offered, so this state never comes. */
    ReleaseToTwoLevel,
    PullDownCanceled,
    RefreshReleased,
    Refreshing,
    RefreshFinish,
    /**
     * There are no pull-up states here; the library also has PullUpToLoad and ReleaseToLoad.
     */
    LoadReleased,
    Loading,
    LoadFinish
}
