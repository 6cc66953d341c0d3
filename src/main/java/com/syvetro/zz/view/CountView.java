/*
 * Both buttons route to one onClick. In auto mode it first moves mCount within 1..mMaxCount and
 * then tells the listener; in manual mode it only tells the listener. setCount is the one place
 * that updates both the field and the shown text, so callers should use it rather than write
 * mCount.
 */
package com.syvetro.zz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.zz.R;

/**
 * Quantity stepper: minus, number, plus.
 * In auto mode (the default) the buttons change the number themselves, between 1 and the maximum.
 * With setAuto(false) the buttons only report to the listener and the caller sets the new number
 * once it has been accepted (the cart does so after the server agrees).
 */
public class CountView extends LinearLayout implements View.OnClickListener {

    public static final String ADD = "add";
    public static final String REDUCE = "reduce";

    TextView mReduceView;
    TextView mCountView;
    TextView mAddView;

    /**
     * Starts at 1, which the constructor shows. setCount accepts any value as given; only the
     * auto-mode buttons keep the range.
     */
    int mCount = 1;
    int mMaxCount = Integer.MAX_VALUE;
    boolean mAuto = true;
    OnCountChangeListener mListener;

    public CountView(Context context) {
        this(context, null);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_count, this);
        mReduceView = findViewById(R.id.count_reduce);
        mCountView = findViewById(R.id.count_number);
        mAddView = findViewById(R.id.count_add);
        mReduceView.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        mCountView.setText(String.valueOf(mCount));
    }

    public void setCount(int count) {
        mCount = count;
        mCountView.setText(String.valueOf(count));
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Upper bound for plus in auto mode (the stock). The shown number is left as it is.
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setAuto(boolean auto) {
        mAuto = auto;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the number as it was before the click.
        int count = mCount;
        // Any view other than the plus button counts as minus; this holds because only the two
        // buttons are given this listener.
        String type = v == mAddView ? ADD : REDUCE;
        if (mAuto) {
            if (ADD.equals(type)) {
                // At a limit the click returns before reaching the listener, so in auto mode the
                // listener hears nothing. For example, with count 5 and max 5, plus is ignored;
                // with count 3, plus shows 4 and the listener receives (3, "add").
                if (count >= mMaxCount) {
                    return;
                }
                setCount(count + 1);
            } else {
                // Minus stops at 1, so in auto mode the count never reaches 0.
                if (count <= 1) {
                    return;
                }
                setCount(count - 1);
            }
        }
        if (mListener != null) {
            mListener.onCountChanged(count, type);
        }
    }

    public interface OnCountChangeListener {
        /**
         * count is the number before the change; type is "add" for plus and "reduce" for minus.
         */
        void onCountChanged(int count, String type);
    }
}
