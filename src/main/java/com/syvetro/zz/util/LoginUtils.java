/*
 * Holds one lazily created instance that keeps a single listener and forwards onNext to it.
 * Registering again replaces the previous listener, and onNext without one does nothing.
 */
package com.syvetro.zz.util;

public class LoginUtils {

    private static LoginUtils mLoginUtils = null;

    private OnLoginListener mListener;

    private LoginUtils() {
    }

    public static LoginUtils newInstance() {
        if (mLoginUtils == null) {
            synchronized (LoginUtils.class) {
                if (mLoginUtils == null) {
                    mLoginUtils = new LoginUtils();
                }
            }
        }
        return mLoginUtils;
    }

    public void registerListener(OnLoginListener listener) {
        mListener = listener;
    }

    public void onNext() {
        if (mListener != null) {
            mListener.onNext();
        }
    }

    public interface OnLoginListener {
        void onNext();
    }

}
