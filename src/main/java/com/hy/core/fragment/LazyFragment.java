/*
 * Records whether a ViewPager page is visible and calls lazyLoad each time it becomes visible,
 * which may happen before the view exists.
 */
package com.hy.core.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载的 Fragment（用在 ViewPager 里）：对用户可见时调用 lazyLoad。
 * 可见性可能早于视图创建，子类在视图绑定后自己再调用一次 lazyLoad，并自行判断是否已加载
 */
public abstract class LazyFragment extends Fragment {

    /**
     * 是否对用户可见
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 加载数据
     */
    protected abstract void lazyLoad();
}
