// Replaces listener.OnBannerListener of Banner 1.4 (not served by any registry),
// written from the app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * A page was clicked; position is its 0-based index in the list given to setImages.
     */
    void OnBannerClick(int position);
}
