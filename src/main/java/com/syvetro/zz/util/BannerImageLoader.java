/*
 * Image loader for the banner widget: a Banner shows its img and a ProductBanner its image through
 * ImageLoadUtils.displayNormalImage. Any other object leaves the view unchanged.
 */
package com.syvetro.zz.util;

import android.content.Context;
import android.widget.ImageView;

import com.hy.core.util.ImageLoadUtils;
import com.youth.banner.loader.ImageLoader;
import com.syvetro.zz.model.Banner;
import com.syvetro.zz.model.ProductBanner;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Banner) {
            Banner banner = (Banner) path;
            ImageLoadUtils.displayNormalImage(banner.img, imageView);
        } else if (path instanceof ProductBanner) {
            ProductBanner productBanner = (ProductBanner) path;
            ImageLoadUtils.displayNormalImage(productBanner.image, imageView);
        }
    }

}
