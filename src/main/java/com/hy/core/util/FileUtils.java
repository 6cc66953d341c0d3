/*
 * Makes timestamped file names and turns files into Uris that other apps can open.
 */
package com.hy.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 在目录下按时间创建文件名 prefix + yyyyMMdd_HHmmssSSS + suffix，目录不存在时创建。
     * 只给出 File，文件本身由写入方创建
     */
    public static File createFile(File folder, String prefix, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        // Millisecond precision: prefix "IMG_" and suffix ".jpg" at 14:03:09.123 give
        // "IMG_yyyyMMdd_140309123.jpg", and two calls within the same millisecond get the same
        // name; Locale.CHINA keeps the digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        return new File(folder, prefix + time + suffix);
    }

    /**
     * 文件 Uri：API 24 起为 FileProvider 的 content Uri（authority 为 包名.fileprovider），之前为 file Uri
     */
    public static Uri createUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // file, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
