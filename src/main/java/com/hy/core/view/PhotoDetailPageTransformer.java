/*
 * Fades the incoming right-hand page in while shifting it left by half its width times its
 * position, and keeps pages at -1 to 0 opaque and in place. Pages beyond one page away are hidden.
 */
package com.hy.core.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PhotoDetailPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // At position 0.5 on a 1080 px page this gives alpha 0.5 and a translation of -270.
            // Note that width / 2 is an integer division.
            view.setTranslationX(width / 2 * -position);
        } else {
            view.setAlpha(0);
        }
    }
}
