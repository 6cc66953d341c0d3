/*
 * Holds a list of tags and a set of pre-selected positions for a flow layout of tags. Subclasses
 * create one view per item through getView.
 */
package com.hy.core.view.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的适配器：每个数据一个标签
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDataList;
    private Set<Integer> mCheckedPosList = new HashSet<>();

    public TagAdapter(List<T> data) {
        // A null list becomes an empty list, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference.
        mTagDataList = data == null ? new ArrayList<T>() : data;
    }

    /**
     * 预先选中的位置，在 setAdapter 之前设置
     */
    public void setSelectedList(Set<Integer> set) {
        // The positions are copied into the adapter's own set, so later changes to the passed set
        // have no effect.
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
    }

    Set<Integer> getPreCheckedList() {
        // Returns the adapter's own set, not a copy.
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDataList.size();
    }

    public T getItem(int position) {
        return mTagDataList.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
