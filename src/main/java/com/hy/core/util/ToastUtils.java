/*
 * Shows short text toasts in three background tints through one lazily created instance. The
 * static helpers all call show, which first moves to the main thread through a main-looper Handler
 * when needed. It then cancels the toast still held in mToast, builds a new one from the
 * application context and tints its default background. mToast is the only state shared between
 * calls, and it is touched only on the main thread.
 */
package com.hy.core.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 吐司工具类：普通、错误、成功三种样式。新的吐司替换还在显示的旧吐司
 */
public class ToastUtils {

    private static final int COLOR_INFO = Color.parseColor("#CC333333");
    private static final int COLOR_ERROR = Color.parseColor("#E6F04227");
    private static final int COLOR_SUCCESS = Color.parseColor("#E62BB24C");

    private static ToastUtils sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the last toast shown, kept only so the next call can cancel it.
     */
    private Toast mToast;

    private ToastUtils() {
    }

    /**
     * 默认的构造，Application 中调用一次
     */
    public static ToastUtils instance() {
        if (sInstance == null) {
            sInstance = new ToastUtils();
        }
        return sInstance;
    }

    public static void info(Context context, String msg) {
        instance().show(context, msg, COLOR_INFO);
    }

    public static void error(Context context, String msg) {
        instance().show(context, msg, COLOR_ERROR);
    }

    public static void success(Context context, String msg) {
        instance().show(context, msg, COLOR_SUCCESS);
    }

    /**
     * 任意线程都可调用，吐司在主线程显示
     */
    private void show(final Context context, final String msg, final int color) {
        // Posting back to this same method means the rest of it always runs on the main thread,
        // where the toast is built and mToast is read and written.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, color);
                }
            });
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context keeps the toast from holding on to an activity that may finish
        // while the toast is still visible.
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // The default text toast has a view up to targetSdk 29; its background takes the style's
        // colour.
        View view = mToast.getView();
        if (view != null && view.getBackground() != null) {
            // mutate gives this toast its own drawable state, so the colour filter does not tint
            // other views that share the same background resource.
            Drawable background = view.getBackground().mutate();
            // SRC_IN keeps the background's shape and alpha and replaces its colour with the given
            // one.
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        mToast.show();
    }
}
