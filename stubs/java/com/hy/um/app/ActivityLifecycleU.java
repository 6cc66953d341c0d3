package com.hy.um.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the maker's Umeng analytics lifecycle callbacks (session and page tracking).
 * Nothing is sent anywhere: page starts and ends are only logged.
 */
public class ActivityLifecycleU implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycleU";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof IU) {
            Log.d(TAG, "onPageStart " + ((IU) activity).getViewName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof IU) {
            Log.d(TAG, "onPageEnd " + ((IU) activity).getViewName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
