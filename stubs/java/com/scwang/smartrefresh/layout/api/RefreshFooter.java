// Replaces api.RefreshFooter of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown below the content while more is loading.
 */
public interface RefreshFooter extends RefreshInternal {
}
