/*
 * Holds the tags built by a TagAdapter and tracks which of their positions are selected.
 * setAdapter rebuilds every child in adapter order, so a child's index always equals its adapter
 * position; toggle and setMaxSelectCount rely on this when they look a view up by position. A tap
 * goes first to OnTagClickListener, which can swallow it, and then to toggle, which updates the
 * view state and mSelectedPositions together and reports a copy of the set. Only taps reach the
 * listener: setAdapter and setMaxSelectCount change the selection without telling it.
 */
package com.hy.core.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局：点击切换标签的选中状态（View.setSelected，可勾选的控件同时 setChecked），
 * 最多选中 maxSelectCount 个（-1 不限）。为 1 时点击另一个标签直接切换过去
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * Cap on selected tags. Any negative value means no cap, and 0 makes every tap on an
     * unselected tag do nothing, since a size of 0 is already >= 0.
     */
    private int mMaxSelectCount = -1;
    /**
     * Adapter positions, not views, of the selected tags, kept in step with each child's
     * selected/checked state.
     */
    private Set<Integer> mSelectedPositions = new HashSet<>();
    private OnSelectedListener mOnSelectedListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectedListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        /**
         * 返回 true 表示已处理，不再切换选中状态
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
        // A lower cap drops the selection.
        if (mMaxSelectCount >= 0 && mSelectedPositions.size() > mMaxSelectCount) {
            // Example: the cap goes from 3 to 2 with {1,4,6} selected. All three are unchecked and
            // the set becomes empty, with no onSelected call.
            for (Integer position : mSelectedPositions) {
                setChildChecked(getChildAt(position), false);
            }
            mSelectedPositions.clear();
        }
    }

    /**
     * 重新生成全部标签，并选中适配器预设的位置
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        mSelectedPositions.clear();
        // Read once per setAdapter; a pre-checked position at or past getCount() never matches a
        // loop index, so it is ignored.
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
            // Each tag's listener captures its own index here.
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this)) {
                        return;
                    }
                    toggle(v, position);
                }
            });
            // Pre-checked positions are applied even beyond mMaxSelectCount; the cap is only
            // checked on later taps.
            boolean checked = preChecked.contains(i);
            if (checked) {
                mSelectedPositions.add(i);
            }
            setChildChecked(tagView, checked);
        }
    }

    private void toggle(View view, int position) {
        // Example with a cap of 2 and {0,3} selected: tapping 5 hits the full branch and changes
        // nothing, while tapping 3 unchecks it and reports {0}.
        if (mSelectedPositions.contains(position)) {
            setChildChecked(view, false);
            mSelectedPositions.remove(position);
        } else if (mMaxSelectCount == 1 && mSelectedPositions.size() == 1) {
            // Single choice moves to the tapped tag.
            Integer old = mSelectedPositions.iterator().next();
            setChildChecked(getChildAt(old), false);
            mSelectedPositions.clear();
            setChildChecked(view, true);
            mSelectedPositions.add(position);
        } else if (mMaxSelectCount >= 0 && mSelectedPositions.size() >= mMaxSelectCount) {
            // Full: the tap is ignored.
            return;
        } else {
            setChildChecked(view, true);
            mSelectedPositions.add(position);
        }
        // Ignored taps return before this point, so the listener fires only when the set has
        // actually changed.
        if (mOnSelectedListener != null) {
            // A copy: callers keep the set as the row's saved state.
            mOnSelectedListener.onSelected(new HashSet<>(mSelectedPositions));
        }
    }

    /**
     * getChildAt returns null for an index with no child, so a position without a view is skipped
     * here.
     */
    private void setChildChecked(View view, boolean checked) {
        if (view == null) {
            return;
        }
        view.setSelected(checked);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
    }
}
