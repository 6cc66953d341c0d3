package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's factory, and through it for the WeChat app (see WXApiStub). It is
 * billing, so the stand-in WeChat app answers every payment with cancel unless a test has called
 * setNextPaid(true), which makes the next payment alone succeed.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId is ignored.
        return new WXApiStub(context);
    }

    /**
     * For tests only: whether the next payment is paid.
     */
    public static void setNextPaid(boolean paid) {
        WXApiStub.mNextPaid = paid;
    }
}
