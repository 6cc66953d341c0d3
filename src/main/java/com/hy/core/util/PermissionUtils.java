/*
 * Requests Android runtime permissions and reports one all-or-nothing result to a listener.
 * checkPermission posts an immediate true to the main thread when the platform is below API 23 or
 * every permission is already granted. Otherwise it adds a headless PermissionFragment that
 * carries the permission list in its arguments and the listener in a field. The fragment requests
 * the permissions when it is created, reduces the grant results to one boolean, clears the
 * listener, removes itself and then calls back. The listener exists only in memory, so a fragment
 * the system restores cannot report.
 */
package com.hy.core.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：请求结果由一个不带界面的 Fragment 接收，页面不需要重写 onRequestPermissionsResult。
 * 全部允许时回调 true。回调总在主线程稍后执行，不会在 checkPermission 内同步发生
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    public interface OnPermissionListener {
        void onPermissionResult(boolean allGranted);
    }

    public static void checkPermission(FragmentActivity activity, String[] permissions, final OnPermissionListener listener) {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(activity, permissions)) {
            // Posted rather than called at once: screens check from init, which runs inside
            // onCreate, before a subclass (e.g. a map screen) has finished setting itself up.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPermissionResult(true);
                }
            });
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("permissions", permissions);
        fragment.setArguments(bundle);
        fragment.mListener = listener;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. Every request fragment is added under the same fixed tag.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Returns true only when every permission is granted, so an empty array counts as granted.
     */
    private static boolean isGranted(FragmentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 发起请求并接收结果，结束后移除自己
     */
    public static class PermissionFragment extends Fragment {

        /**
         * One fixed code is enough because each fragment makes exactly one request.
         */
        private static final int REQUEST_CODE = 1;

        /**
         * Assigned directly by checkPermission before the fragment is added. It is package-private
         * so the outer class can set it without a setter.
         */
        OnPermissionListener mListener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Re-created by the system after the process died: its listener is gone, so it leaves.
            if (mListener == null) {
                remove();
                return;
            }
            // The permissions come from the arguments bundle, which survives recreation, unlike
            // mListener.
            requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result means the request was interrupted, which counts as refused.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // The listener is taken and cleared before removal, so a second delivery of the result
            // finds null and does not call back twice.
            OnPermissionListener listener = mListener;
            mListener = null;
            remove();
            if (listener != null) {
                listener.onPermissionResult(allGranted);
            }
        }

        /**
         * getFragmentManager returns null once the fragment is detached, and removal is then
         * skipped.
         */
        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
