/*
 * Sets a view's height or width in pixels through its layout params, and locks an end-side drawer
 * so it cannot be swiped open.
 */
package com.hy.core.util;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 控件工具类
 */
public class WidgetUtils {

    /**
     * 设置控件高度，px
     */
    public static void setWidgetHeight(View view, int height) {
        // The view must already have layout params, or this throws a NullPointerException.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // IndicatorView calls the width twin from onMeasure, so an unchanged size is not re-applied.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置控件宽度，px
     */
    public static void setWidgetWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width != width) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * 右侧抽屉只由代码打开：禁止手势滑出，打开后仍可滑动关闭
     */
    public static void setDrawerMode(DrawerLayout drawerLayout) {
        // Locking the drawer closed stops an edge swipe from opening it. The listener unlocks it
        // while it is open, so a swipe can close it, and locks it again once it is closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            }
        });
    }
}
