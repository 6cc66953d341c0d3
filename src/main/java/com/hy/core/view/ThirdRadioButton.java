/*
 * A radio button with a sort-order state: 0 when unchecked, 1 or 2 when checked. Changes between
 * checked and unchecked go through setChecked, which sets state 1 or 0. A click on a button that
 * is already checked goes through toggle, which flips between 1 and 2. setState stores the state,
 * sets it as the level of every compound drawable and notifies the listener.
 */
package com.hy.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * 三态的单选按钮（如价格排序）：0 未选中；选中时为 1，再点击在 1 与 2 之间切换。
 * 每次状态变化都会回调。状态也设为四周图片的 level，布局可用 level-list 显示箭头
 */
public class ThirdRadioButton extends AppCompatRadioButton {

    private static final int STATE_NONE = 0;
    private static final int STATE_FIRST = 1;
    private static final int STATE_SECOND = 2;

    /**
     * No initializer: setChecked can run from the super constructor (android:checked), before
     * field initializers would.
     */
    private int mState;

    private OnThirdStateChangeListener mListener;

    public interface OnThirdStateChangeListener {
        void onThirdStateChanged(ThirdRadioButton radioButton, boolean isChecked, int state);
    }

    public ThirdRadioButton(Context context) {
        super(context);
    }

    public ThirdRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnThirdStateChangeListener(OnThirdStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void toggle() {
        // Example: the first click goes 0 to 1 through super.toggle and setChecked, the second
        // goes 1 to 2, and the third goes 2 to 1.
        if (isChecked()) {
            // A RadioButton does not uncheck itself, so a click while checked flips the order.
            setState(mState == STATE_FIRST ? STATE_SECOND : STATE_FIRST);
        } else {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // changed must be computed before super.setChecked, because afterwards isChecked already
        // returns the new value. Setting the same value again leaves the current state, for
        // example 2, untouched.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            setState(checked ? STATE_FIRST : STATE_NONE);
        }
    }

    private void setState(int state) {
        mState = state;
        // getCompoundDrawables returns the left, top, right and bottom drawables, and empty sides
        // are null, so they are skipped.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setLevel(state);
            }
        }
        if (mListener != null) {
            // isChecked is passed along so the listener can tell an unchecked button from one
            // showing an order.
            mListener.onThirdStateChanged(this, isChecked(), mState);
        }
    }
}
