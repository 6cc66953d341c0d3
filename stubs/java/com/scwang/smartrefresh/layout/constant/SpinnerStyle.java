// Replaces constant.SpinnerStyle of SmartRefreshLayout 1.1 (not served by any registry),
// written from the app's callers.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves. The layout here shows them in line with the content, which
 * they push aside (Translate).
 */
public enum SpinnerStyle {
    /**
     * This is the only one of the library's spinner styles kept here.
     */
    Translate
}
