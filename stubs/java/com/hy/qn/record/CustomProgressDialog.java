package com.hy.qn.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the maker's Qiniu transcode progress dialog: a small cancelable dialog showing the
 * percentage.
 */
public class CustomProgressDialog extends Dialog {

    private TextView mProgressView;
    private int mProgress;

    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        mProgressView = new TextView(getContext());
        mProgressView.setGravity(Gravity.CENTER);
        mProgressView.setPadding(padding, padding, padding, padding);
        mProgressView.setText(mProgress + "%");
        setContentView(mProgressView);
    }

    /**
     * @param progress 0 to 100
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgressView != null) {
            mProgressView.setText(progress + "%");
        }
    }
}
