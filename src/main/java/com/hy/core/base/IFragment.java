package com.hy.core.base;

import android.os.Bundle;
import android.view.View;

/**
 * Fragment 约定：视图创建后由 ActivityLifecycle 调用 init，然后 load(true)。
 * 布局由 Fragment 自己在 onCreateView 里加载。
 */
public interface IFragment {

    /**
     * 初始化视图
     */
    void init(View view, Bundle savedInstanceState);

    /**
     * 加载数据，true 为首次加载（显示加载状态）
     */
    void load(boolean showLoading);
}
