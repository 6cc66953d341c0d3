/*
 * Wraps Glide for showing network, file and resource images, and adds two side jobs: saving a
 * downloaded image into the public Pictures folder and clearing Glide's caches. Display calls pass
 * the ImageView to Glide.with, so each request follows that view's lifecycle. Both side jobs start
 * their own thread and return at once, and saveImage reports its outcome by toast on the main
 * thread.
 */
package com.hy.core.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片加载（Glide）：网络地址、本地文件（视频文件显示首帧）、资源 id，带默认占位图
 */
public class ImageLoadUtils {

    /**
     * 默认占位与出错时显示的颜色
     */
    private static final int COLOR_PLACEHOLDER = Color.parseColor("#F2F2F2");

    private static RequestOptions defaultOptions() {
        // Fresh options per call; the same color drawable fills the view while loading and when
        // loading fails.
        return new RequestOptions()
                .placeholder(new ColorDrawable(COLOR_PLACEHOLDER))
                .error(new ColorDrawable(COLOR_PLACEHOLDER));
    }

    public static void displayNormalImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).apply(defaultOptions()).into(imageView);
    }

    public static void displayNormalImage(File file, ImageView imageView) {
        Glide.with(imageView).load(file).apply(defaultOptions()).into(imageView);
    }

    public static void displayNormalImage(@DrawableRes int resId, ImageView imageView) {
        // Resource loads get no placeholder or error drawable.
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * 指定占位图与出错图
     */
    public static void displayNormalImage(@DrawableRes int placeholderResId, @DrawableRes int errorResId, String url, ImageView imageView) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId))
                .into(imageView);
    }

    /**
     * 下载网络图片到相册（Pictures 目录下的 fileName，同名覆盖），完成后自己提示结果
     */
    public static void saveImage(Context context, final String url, final String fileName) {
        // The application context outlives the calling screen, so the thread and the toasts hold
        // no Activity.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    // submit().get() blocks until Glide has the file from the network or its disk
                    // cache, which is why this runs off the main thread; the file belongs to
                    // Glide's cache, so it is copied rather than moved.
                    File source = Glide.with(appContext).asFile().load(url).submit().get();
                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // An existing file with the same name is overwritten.
                    File target = new File(folder, fileName);
                    copy(source, target);
                    // Lets the gallery pick the file up.
                    MediaScannerConnection.scanFile(appContext, new String[]{target.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                    success = true;
                } catch (Exception e) {
                    LogUtils.i("ImageLoadUtils", "saveImage " + e);
                    success = false;
                }
                final boolean result = success;
                // Toasts need the main thread, so the result is posted to the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            ToastUtils.success(appContext, "已保存到相册");
                        } else {
                            ToastUtils.error(appContext, "保存失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 清除内存与磁盘缓存（磁盘在子线程）
     */
    public static void clear(Context context) {
        // clearMemory must run on the main thread and clearDiskCache off it, so callers must be on
        // the main thread and the disk part goes to a new thread.
        final Glide glide = Glide.get(context.getApplicationContext());
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }

    /**
     * Copies in 8 KB chunks; both streams are closed in finally even when a read or write throws.
     */
    private static void copy(File source, File target) throws Exception {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
