// Replaces loader.ImageLoader of Banner 1.4 (not served by any registry),
// written from the app's callers.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the view of each banner page and loads one item of the banner's list into it.
 */
public abstract class ImageLoader {

    /**
     * path is the item from the list given to Banner.setImages, whatever its type.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * Banner's own ImageLoader returns a plain new ImageView here, while this stub also sets
     * CENTER_CROP.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
