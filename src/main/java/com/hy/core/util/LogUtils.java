/*
 * Writes info-level messages to the Android log, either under a fixed tag or under a tag taken
 * from the caller.
 */
package com.hy.core.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * tag 为 String 时直接作为 TAG，否则取其类名（如传 this）
     */
    public static void i(Object tag, String msg) {
        // A null tag throws here, because getClass is called on it.
        Log.i(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), String.valueOf(msg));
    }
}
