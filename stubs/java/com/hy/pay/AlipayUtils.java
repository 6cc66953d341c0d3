package com.hy.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the maker's Alipay wrapper and the Alipay app behind it. It is billing, so it
 * answers unpaid: every payment is cancelled (EventBus Integer 5) unless a test has called
 * setNextPaid(true), which makes the next payment alone succeed (3), first telling the shop server
 * (PayNotice). Error is 4. The answer comes on the main thread after pay returns.
 */
public class AlipayUtils {

    private static final int SUCCESS = 3;
    private static final int CANCEL = 5;

    private static volatile boolean mNextPaid;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static AlipayUtils newInstance() {
        return new AlipayUtils();
    }

    /**
     * For tests only: whether the next payment is paid.
     */
    public static void setNextPaid(boolean paid) {
        mNextPaid = paid;
    }

    /**
     * @param orderInfo the server's signed order string
     */
    public void pay(Activity activity, String orderInfo) {
        final int result = mNextPaid ? SUCCESS : CANCEL;
        mNextPaid = false;
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(result);
            }
        };
        if (result == SUCCESS) {
            PayNotice.send(activity, orderInfo, answer);
        } else {
            mHandler.post(answer);
        }
    }
}
