package com.hy.core.base;

import android.os.Bundle;

/**
 * 页面约定：ActivityLifecycle 在 onActivityCreated 里按 getContentView 设置布局，
 * 装上 Toolbar 与返回键，然后依次调用 init 和 load(true)。
 */
public interface IActivity {

    /**
     * 布局 id
     */
    int getContentView();

    /**
     * 是否显示返回键，点击时走 onBackPressed
     */
    boolean displayBackMenu();

    /**
     * 初始化视图，只调用一次
     */
    void init(Bundle savedInstanceState);

    /**
     * 加载数据，true 为首次加载（显示加载状态）
     */
    void load(boolean showLoading);
}
