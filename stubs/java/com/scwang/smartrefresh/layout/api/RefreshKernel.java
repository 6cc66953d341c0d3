// Replaces api.RefreshKernel of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * Handed to a header or footer in onInitialized. The app's header keeps nothing from it.
 */
public interface RefreshKernel {
}
