/*
 * Lists product attributes, each row a name above a flow of value tags that allows one choice. The
 * chosen tag positions are kept per row in mSelectedSets, so a row that is rebound after scrolling
 * shows its earlier choice. Each change is reported to the listener with the row position and the
 * chosen tag index.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hy.core.view.flow.FlowLayout;
import com.hy.core.view.flow.TagAdapter;
import com.hy.core.view.flow.TagFlowLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ProductAttr;
import com.syvetro.zz.model.ProductAttrValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductAttrAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<ProductAttr> mList;
    OnSelectedListener mListener;
    /**
     * Holds one set per attribute, at the same index as in mList.
     */
    List<Set<Integer>> mSelectedSets = new ArrayList<>();

    public ProductAttrAdapter(Context context, List<ProductAttr> productAttrList, OnSelectedListener listener) {
        mContext = context;
        mList = productAttrList;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        // The constructor reads mList directly, so the list must be non-null here even though
        // getCount accepts null.
        for (ProductAttr productAttr : mList) {
            mSelectedSets.add(new HashSet<Integer>());
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ProductAttr getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_product_attr, null);
            holder = new ViewHolder();
            holder.mNameView = view.findViewById(R.id.text_name);
            holder.mFlowView = view.findViewById(R.id.flow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ProductAttr productAttr = mList.get(position);
        holder.mNameView.setText(productAttr.spec_name);
        holder.mFlowView.setMaxSelectCount(1);
        holder.mFlowView.setOnSelectedListener(new TagFlowLayout.OnSelectedListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Replaces the set at this index rather than appending, which keeps the indexes
                // aligned with mList.
                mSelectedSets.remove(position);
                mSelectedSets.add(position, selectPosSet);
                // This stays -1 when the set is empty, as after the user deselects a tag. The
                // value sent is the tag's index in productAttr.value.
                int attrId = -1;
                // With at most one selection the set holds zero or one element, so the first
                // element is the choice.
                for (Integer pos : selectPosSet) {
                    attrId = pos;
                    break;
                }
                if (mListener != null) {
                    mListener.onSelected(position, attrId);
                }
            }
        });
        final ViewHolder finalHolder = holder;
        TagAdapter<ProductAttrValue> tagAdapter = new TagAdapter<ProductAttrValue>(productAttr.value) {
            @Override
            public View getView(FlowLayout parent, int position, ProductAttrValue productAttrValue) {
                TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_product_attr_value, finalHolder.mFlowView, false);
                textView.setText(productAttrValue.title);
                return textView;
            }
        };
        // The stored selection is given to the tag adapter before it is attached, so the flow
        // draws the earlier choice.
        tagAdapter.setSelectedList(mSelectedSets.get(position));
        holder.mFlowView.setAdapter(tagAdapter);
        return view;
    }

    class ViewHolder {
        TextView mNameView;
        TagFlowLayout mFlowView;
    }

    public interface OnSelectedListener {
        void onSelected(int position, int attrId);
    }
}
