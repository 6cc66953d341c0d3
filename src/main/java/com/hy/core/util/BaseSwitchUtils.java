/*
 * Starts the app's common screens and a few system intents. Screen arguments go into one Bundle
 * under fixed string keys and travel as the Intent extra "data", so each key here is a contract
 * with its target activity and must be renamed on both sides together. Methods taking a
 * requestCode use startActivityForResult and the caller receives the outcome in onActivityResult;
 * the rest use startActivity and return nothing, except toGDNavigation, which reports whether the
 * map app is installed.
 */
package com.hy.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hy.core.activity.PhotoDetailActivity;
import com.hy.core.activity.WebActivity;
import com.hy.core.activity.image.picker.ImageCropActivity;
import com.hy.core.activity.image.picker.ImagePickerActivity;
import com.hy.core.activity.image.picker.ImagePreviewActivity;
import com.hy.core.activity.image.picker.ImagePreviewWithDeleteActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.Photo;

import java.io.File;
import java.util.ArrayList;

/**
 * 基础页面跳转，应用的 SwitchUtils 继承它。参数放在 Bundle 里，以 Intent 的 "data" 传递，
 * 结果也以 "data" 返回。
 */
public class BaseSwitchUtils {

    /**
     * 图片选择，结果 "data" > "image_item_list"
     *
     * @param takePicture     直接拍照
     * @param showTakePicture 显示拍照格子
     * @param showCrop        只选一张时裁剪
     * @param max             最多选择几张
     */
    public static void toImagePicker(Activity activity, boolean takePicture, boolean showTakePicture, boolean showCrop,
                                     int cropFocusWidth, int cropFocusHeight, int cropOutputWidth, int cropOutputHeight,
                                     int max, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("take_picture", takePicture);
        bundle.putBoolean("show_take_picture", showTakePicture);
        bundle.putBoolean("show_crop", showCrop);
        bundle.putInt("crop_focus_width", cropFocusWidth);
        bundle.putInt("crop_focus_height", cropFocusHeight);
        bundle.putInt("crop_output_width", cropOutputWidth);
        bundle.putInt("crop_output_height", cropOutputHeight);
        bundle.putInt("max", max);

        // The request code comes back unchanged in onActivityResult, which is how one activity
        // tells several pickers apart.
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class).putExtra("data", bundle), requestCode);
    }

    /**
     * 图片预览（可勾选），翻看 displayList，结果 "data" > "image_item_list" 为选中的图片
     */
    public static void toImagePreview(Activity activity, int max, int position, ArrayList<ImageItem> displayList,
                                      ArrayList<ImageItem> selectedList, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("max", max);
        // position is an index into displayList and picks the first page shown.
        bundle.putInt("position", position);
        // Two near-identical keys: "image_item_list_" with a trailing underscore holds every image
        // to page through, while "image_item_list" holds the current selection and is also the
        // result key.
        bundle.putParcelableArrayList("image_item_list_", displayList);
        bundle.putParcelableArrayList("image_item_list", selectedList);

        activity.startActivityForResult(new Intent(activity, ImagePreviewActivity.class).putExtra("data", bundle), requestCode);
    }

    /**
     * 图片预览（可删除），结果 "data" > "image_item_list" 为剩下的图片
     */
    public static void toImagePreviewWithDelete(Activity activity, int position, ArrayList<ImageItem> list, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The same key carries the list in and the remaining images back out.
        bundle.putParcelableArrayList("image_item_list", list);

        activity.startActivityForResult(new Intent(activity, ImagePreviewWithDeleteActivity.class).putExtra("data", bundle), requestCode);
    }

    /**
     * 图片裁剪，结果 "data" > "image_item"
     */
    public static void toImageCrop(Activity activity, ImageItem imageItem, int focusWidth, int focusHeight,
                                   int outputWidth, int outputHeight, int requestCode) {
        Bundle bundle = new Bundle();
        // The image to crop travels as a Parcelable, with the crop sizes under the same keys that
        // toImagePicker uses.
        bundle.putParcelable("image_item", imageItem);
        bundle.putInt("crop_focus_width", focusWidth);
        bundle.putInt("crop_focus_height", focusHeight);
        bundle.putInt("crop_output_width", outputWidth);
        bundle.putInt("crop_output_height", outputHeight);

        activity.startActivityForResult(new Intent(activity, ImageCropActivity.class).putExtra("data", bundle), requestCode);
    }

    /**
     * 系统拍照，照片写入 output
     */
    public static void toSystemTakePicture(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the photo to output instead of returning
        // it, so the caller must keep output to read the file after the result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These grants are what let the camera app open output when it is a content Uri such as
        // one from FileUtils.createUri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 通知相册有新图片
     */
    public static void sendSystemInsertPicture(Context context, File file) {
        // Asks the media scanner to index this one file so it shows up in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 图片详情，带上点击格子的屏幕位置与大小，详情页从那里放大
     */
    public static void toPhotoDetail(Context context, int position, ArrayList<Photo> photoList, int[] location, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("photo_list", photoList);
        // location is read as {x, y}, the shape View.getLocationOnScreen fills, so it must hold at
        // least two entries.
        bundle.putInt("photo_location_x", location[0]);
        bundle.putInt("photo_location_y", location[1]);
        bundle.putInt("photo_width", width);
        bundle.putInt("photo_height", height);

        context.startActivity(new Intent(context, PhotoDetailActivity.class).putExtra("data", bundle));
    }

    /**
     * 网页
     */
    public static void toWeb(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);

        context.startActivity(new Intent(context, WebActivity.class).putExtra("data", bundle));
    }

    /**
     * 打开微信
     */
    public static void toWX(Context context) {
        // getLaunchIntentForPackage returns null when the package isn't installed or has no
        // launcher activity; the user then gets a toast instead of a crash.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtils.info(context, "请先安装微信");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 安装 apk，API 24 起用 FileProvider 的 Uri
     */
    public static void toSystemInstall(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the Uri is a FileProvider content Uri, which the installer can read only
            // with this grant; the earlier file Uri needs none.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The apk MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(FileUtils.createUri(context, apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 高德地图路线规划，返回 false 表示没有安装高德地图
     *
     * @param sourceApplication 来源应用名
     * @param sid               起点 POI id，sname 等为空时从当前位置出发
     * @param did               终点 POI id
     * @param dev               是否偏移（0 为不偏移，坐标已是高德坐标）
     */
    public static boolean toGDNavigation(Context context, String sourceApplication,
                                         String sid, String slat, String slon, String sname,
                                         String did, String dlat, String dlon, String dname, String dev) {
        String packageName = "com.autonavi.minimap";
        try {
            // Checking presence first means a missing app returns false here instead of
            // startActivity throwing ActivityNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // The builder percent-encodes each value, so names with spaces or Chinese characters pass
        // through unchanged.
        Uri uri = Uri.parse("amapuri://route/plan/").buildUpon()
                .appendQueryParameter("sourceApplication", sourceApplication)
                .appendQueryParameter("sid", sid)
                .appendQueryParameter("slat", slat)
                .appendQueryParameter("slon", slon)
                .appendQueryParameter("sname", sname)
                .appendQueryParameter("did", did)
                .appendQueryParameter("dlat", dlat)
                .appendQueryParameter("dlon", dlon)
                .appendQueryParameter("dname", dname)
                .appendQueryParameter("dev", dev)
                // 0 is driving.
                .appendQueryParameter("t", "0")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage keeps any other app that handles the amapuri scheme from receiving the
        // intent.
        intent.setPackage(packageName);
        context.startActivity(intent);
        return true;
    }
}
