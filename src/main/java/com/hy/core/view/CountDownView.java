/*
 * A text view that, once started, disables itself and shows the remaining seconds every second for
 * 60 seconds, then restores its text. mText saves the text from before the first start, and a
 * non-null mTimer marks a running countdown. reset cancels the timer, restores that text and
 * re-enables the view; it runs both when the timer finishes and when the view is detached.
 */
package com.hy.core.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.MessageFormat;

/**
 * 获取验证码的倒计时按钮：start 后不可点击并每秒显示剩余秒数，结束后恢复原文字
 */
public class CountDownView extends AppCompatTextView {

    private static final long TOTAL = 60 * 1000L;
    private static final long INTERVAL = 1000L;

    private CountDownTimer mTimer;
    private CharSequence mText;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // A restart while running cancels the old timer but keeps the saved text, because getText
        // would now return the countdown text.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick reads 60 rather than 59.
                setText(MessageFormat.format("{0}s后重新获取", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        mTimer.start();
    }

    private void reset() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // Text is restored only when a timer existed, so a reset with no countdown never
            // overwrites the current text with a null mText.
            setText(mText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the remaining ticks from updating a view that has left the
        // window.
        reset();
    }
}
