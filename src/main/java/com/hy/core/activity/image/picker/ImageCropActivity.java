/*
 * Runs a single crop. onCreate reads the source image and crop settings from the "data" bundle,
 * points uCrop's JPEG output at a new file in the cache folder, and starts uCrop. onActivityResult
 * then turns the cropped file into a fresh ImageItem and hands it back. The activity shows nothing
 * of its own and finishes as soon as uCrop returns.
 */
package com.hy.core.activity.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.hy.core.model.ImageItem;
import com.hy.core.util.FileUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Crop step of the picker, started by BaseSwitchUtils.toImageCrop. It has no view of its own: it
 * hands the image to uCrop and returns the cropped file as "data" > "image_item". A cancelled or
 * failed crop finishes without a result.
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation uCrop is already on top and its result still arrives here.
        if (savedInstanceState != null) {
            return;
        }

        // Callers must always pass the "data" bundle with an "image_item". The four size ints read
        // as 0 when their keys are absent.
        Bundle bundle = getIntent().getBundleExtra("data");
        ImageItem imageItem = bundle.getParcelable("image_item");
        int focusWidth = bundle.getInt("crop_focus_width");
        int focusHeight = bundle.getInt("crop_focus_height");
        int outputWidth = bundle.getInt("crop_output_width");
        int outputHeight = bundle.getInt("crop_output_height");

        // getExternalCacheDir returns null when shared storage is unavailable, so the app's
        // internal cache is the fallback folder.
        File folder = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File output = FileUtils.createFile(folder, "CROP_", ".jpg");

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);

        UCrop crop = UCrop.of(Uri.fromFile(new File(imageItem.path)), Uri.fromFile(output)).withOptions(options);
        // The focus box gives the aspect ratio and the output size caps the result; 0 leaves
        // either free.
        if (focusWidth > 0 && focusHeight > 0) {
            crop.withAspectRatio(focusWidth, focusHeight);
        }
        if (outputWidth > 0 && outputHeight > 0) {
            crop.withMaxResultSize(outputWidth, outputHeight);
        }
        // uCrop reports back through this activity's onActivityResult with UCrop.REQUEST_CROP as
        // the request code.
        crop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including backing out of uCrop, reaches finish with no result set, so
        // the caller receives RESULT_CANCELED.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null && UCrop.getOutput(data) != null) {
            File file = new File(UCrop.getOutput(data).getPath());
            ImageItem imageItem = new ImageItem();
            imageItem.name = file.getName();
            imageItem.path = file.getAbsolutePath();
            imageItem.size = file.length();
            // The type is fixed because the options above force JPEG output. Width and height are
            // not read and keep their default 0.
            imageItem.mimeType = "image/jpeg";
            imageItem.addTime = file.lastModified();

            Bundle bundle = new Bundle();
            bundle.putParcelable("image_item", imageItem);
            setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        }
        finish();
    }
}
