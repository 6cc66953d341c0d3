// Replaces api.RefreshHeader of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown above the content while it refreshes.
 */
public interface RefreshHeader extends RefreshInternal {
}
