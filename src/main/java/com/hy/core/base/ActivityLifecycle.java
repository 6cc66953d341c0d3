/*
 * Drives every IActivity and IFragment screen from application-wide lifecycle callbacks. For an
 * activity, onActivityCreated first registers the one shared fragment callback on its support
 * FragmentManager. It then sets the layout, wires the toolbar and back arrow, and calls init
 * followed by load(true). Fragments get init and load(true) once their view exists. The same
 * callback object is registered on each FragmentActivity's manager and removed again in
 * onActivityDestroyed.
 */
package com.hy.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.hy.core.R;

/**
 * 驱动 IActivity / IFragment：设置布局、Toolbar 与返回键，调用 init 与 load(true)。
 * 在 Application 中注册一次即可。
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * 每个 FragmentActivity 注册一次（recursive，子 Fragment 也覆盖）
     */
    private final FragmentManager.FragmentLifecycleCallbacks mFragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        // Runs only for fragments whose onCreateView returned a view, and passes that view to init
        // before the first load.
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            if (f instanceof IFragment) {
                IFragment fragment = (IFragment) f;
                fragment.init(v, savedInstanceState);
                fragment.load(true);
            }
        }
    };

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // Registered before the screen's init, so fragments added there are covered too.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(mFragmentCallbacks, true);
        }

        // Activities outside the contract are left alone, but their fragments are still covered by
        // the registration above.
        if (!(activity instanceof IActivity)) {
            return;
        }
        IActivity iActivity = (IActivity) activity;

        // 布局
        activity.setContentView(iActivity.getContentView());

        // toolbar: only where the layout has one
        View view = activity.findViewById(R.id.toolbar);
        // Both checks are needed: setSupportActionBar exists only on AppCompatActivity, and the id
        // may be absent or belong to a view that is not a Toolbar.
        if (view instanceof Toolbar && activity instanceof AppCompatActivity) {
            Toolbar toolbar = (Toolbar) view;
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                // The arrow is shown or hidden per screen, while the click handler below is
                // installed either way.
                actionBar.setDisplayHomeAsUpEnabled(iActivity.displayBackMenu());
            }
            // Set after setSupportActionBar, which installs its own navigation listener. Back goes
            // through onBackPressed so screens that hand back a result there still do.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }

        // 初始化，首次加载
        iActivity.init(savedInstanceState);
        // init runs before the first load so the views exist when data arrives.
        iActivity.load(true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the shared callback from this activity's manager only. Other live activities
        // keep their own registration.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(mFragmentCallbacks);
        }
    }
}
