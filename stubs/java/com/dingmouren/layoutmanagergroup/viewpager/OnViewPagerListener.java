// Replaces viewpager.OnViewPagerListener of layoutmanagergroup (not served by any registry),
// written from the app's callers.
package com.dingmouren.layoutmanagergroup.viewpager;

/**
 * Pages of a ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {

    /**
     * The first page was put into an empty list.
     */
    void onInitComplete();

    /**
     * A page left the screen. isNext is true when the list moved on to a later page (the page
     * leaving is the upper one) and false when it moved back.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * The list came to rest on this page; isBottom is true when it is the last one.
     */
    void onPageSelected(int position, boolean isBottom);
}
