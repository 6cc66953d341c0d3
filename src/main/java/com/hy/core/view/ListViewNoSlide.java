/*
 * A ListView that measures its full content height instead of a scrolled window, so it can sit
 * inside another scrolling container.
 */
package com.hy.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滑动的 ListView：按全部内容测量高度，可放在 ScrollView、列表项里
 */
public class ListViewNoSlide extends ListView {

    public ListViewNoSlide(Context context) {
        super(context);
    }

    public ListViewNoSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewNoSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and with AT_MOST the list
        // measures itself tall enough for all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
