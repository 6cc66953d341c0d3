/*
 * Backs a region list whose rows are plain TextViews. The selected row is found by matching names
 * against an EditText rather than from state kept here, so changing that field changes which row
 * is highlighted at the next redraw.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.Area;

import java.util.List;

/**
 * Rows of a region popup (province, city or district). The row whose name is already in the
 * popup's field is shown highlighted.
 */
public class AreaAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Area> mList;
    /**
     * Read on every getView to find the selected name; this adapter never writes to it.
     */
    EditText mEditView;

    /**
     * list is read live, so the caller may refill it in place between shows.
     */
    public AreaAdapter(Context context, List<Area> list, EditText editView) {
        this.mContext = context;
        this.mList = list;
        this.mEditView = editView;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Area getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_area, parent, false);
        }
        // The item layout's root must itself be a TextView, because the whole row is cast to one.
        textView = (TextView) view;

        Area area = mList.get(position);
        textView.setText(area.name);
        // The match is exact and case-sensitive, and an area with a null name is never
        // highlighted.
        boolean selected = area.name != null && area.name.equals(mEditView.getText().toString());
        textView.setTextColor(selected ? Color.parseColor("#FF3A44") : Color.parseColor("#333333"));
        return view;
    }
}
