// Replaces api.RefreshLayout of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners, header and footer see it. The app only passes it on.
 */
public interface RefreshLayout {
}
