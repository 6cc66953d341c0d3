/*
 * Small stateless helpers around Android system services: status bar icon colour, external storage
 * state, app version name, hiding the soft keyboard and copying to the clipboard. Each method
 * reads or changes system state directly and keeps nothing between calls.
 */
package com.hy.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统工具类
 */
public class SystemUtils {

    /**
     * 状态栏文字颜色，dark 为 true 时黑色图标（API 23 起）
     */
    public static void setStatusBarTextColor(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Reading the current flags first and changing only the light status bar bit keeps
            // every other system UI flag already set on the decor view.
            int visibility = decorView.getSystemUiVisibility();
            if (dark) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * 是否有 sd 卡
     */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts as present, so storage mounted read-only is reported as
        // absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 当前版本号（versionName），取不到时为空串
     */
    public static String getAppBuildVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data. A missing package and a null versionName both
            // end as an empty string.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The passed view's window token selects the window whose keyboard is hidden, and flag
            // 0 adds no extra hide conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 复制文字到剪切板，提示由调用方给出
     */
    public static void makeClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip has a null label and only the text, and it replaces whatever was on the
            // clipboard before.
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
