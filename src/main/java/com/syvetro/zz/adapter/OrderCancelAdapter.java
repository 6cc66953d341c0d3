/*
 * Supplies a single-choice list of four fixed cancellation reasons, each row a label with a check
 * box. Tapping a row clears every reason, selects that one and redraws the list, and getMessage
 * then returns the selected reason's text.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.zz.R;
import com.syvetro.zz.model.OrderCancel;

import java.util.ArrayList;
import java.util.List;

public class OrderCancelAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<OrderCancel> mList;

    /**
     * The first reason starts selected, so getMessage returns it if the user never taps.
     */
    public OrderCancelAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mList.add(new OrderCancel("我不想买了", true));
        mList.add(new OrderCancel("信息填写错误", false));
        mList.add(new OrderCancel("卖家缺货", false));
        mList.add(new OrderCancel("其它原因", false));
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public OrderCancel getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The row is inflated with no parent, so the root layout parameters from the XML are
            // not applied.
            view = mLayoutInflater.inflate(R.layout.item_order_cancel, null);
            holder = new ViewHolder();
            holder.mContentView = view.findViewById(R.id.linear_content);
            holder.mTextView = view.findViewById(R.id.text);
            holder.mCheckView = view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OrderCancel orderCancel = mList.get(i);
        holder.mTextView.setText(orderCancel.name);
        holder.mCheckView.setChecked(orderCancel.select);
        // A new listener is set on every bind so that a reused row acts on the reason it now
        // shows.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (OrderCancel orderCancel1 : mList) {
                    orderCancel1.select = false;
                }
                orderCancel.select = true;
                // This redraws all check boxes, since the other rows' selected flags changed too.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Returns the first selected reason's name, or an empty string if none is selected; the
     * adapter's own taps always leave exactly one selected.
     */
    public String getMessage() {
        for (OrderCancel orderCancel : mList) {
            if (orderCancel.select) {
                return orderCancel.name;
            }
        }
        return "";
    }

    class ViewHolder {
        LinearLayout mContentView;
        TextView mTextView;
        AppCompatCheckBox mCheckView;
    }
}
