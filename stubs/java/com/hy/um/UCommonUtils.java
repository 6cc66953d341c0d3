package com.hy.um;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's Umeng common wrapper (analytics set-up, error log collection and the
 * share platforms' keys). Nothing is sent anywhere: the settings are only kept and logged.
 */
public class UCommonUtils {

    private static final String TAG = "UCommonUtils";

    private static boolean mLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    /**
     * @param qq {QQ app id, QQ app key}
     * @param wx {WeChat app id, WeChat app secret}
     */
    public static void init(Context context, String appKey, String pushSecret, String[] qq, String[] wx) {
        if (mLogEnabled) {
            Log.i(TAG, "init appKey = " + appKey + ", qq = " + qq[0] + ", wx = " + wx[0]);
        }
    }
}
