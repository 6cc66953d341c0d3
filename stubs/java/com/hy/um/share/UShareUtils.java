package com.hy.um.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hy.core.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the maker's Umeng share and sign-in wrapper (share board, WeChat authorisation).
 * No share board opens and no other app is asked: a share reports success, and a WeChat sign-in
 * posts an EventWXLogin whose code is the setting R.string.stub_wx_auth_code. Both answer on the
 * main thread after the call returns, as the real apps answer later.
 */
public class UShareUtils {

    private static final String TAG = "UShareUtils";

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A web link (title, desc, thumbnail imageUrl, url) is shared when url is not empty, otherwise
     * the image alone.
     */
    public static void shareDialog(Activity activity, final String title, final String desc, final String imageUrl, final String url, final UShareListener listener) {
        Log.i(TAG, "share " + (url == null || url.isEmpty() ? "image " + imageUrl : "link " + url));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(UPlatformType.WX, UOperationType.SHARE, title, desc, imageUrl, url);
                }
            }
        });
    }

    public static void login(Activity activity, final UPlatformType platformType, final UShareListener listener) {
        final String code = activity.getString(R.string.stub_wx_auth_code);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (platformType != UPlatformType.WX) {
                    if (listener != null) {
                        listener.onError(platformType, UOperationType.LOGIN);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(platformType, UOperationType.LOGIN, code, "", "", "");
                }
                EventBus.getDefault().post(new EventWXLogin(code));
            }
        });
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public static void release(Activity activity) {

    }
}
