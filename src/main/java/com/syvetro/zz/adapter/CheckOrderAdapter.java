/*
 * Builds the confirm-order list, one row per Order (shop). Each row shows the shop name, a fixed
 * freight text, an editable note that writes back into model.message, item count and price, the
 * user's usable score, the needed and maximum score, a check box and a nested product list. Taps
 * on the check area go only to mListener with the row's position; this adapter never flips select
 * itself, so the caller updates the model and refreshes. setFee hides the two score rows.
 */
package com.syvetro.zz.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.view.ListViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.view.OnItemClickListener;

import java.text.MessageFormat;
import java.util.List;

/**
 *  确认订单
 */
public class CheckOrderAdapter extends BaseAdapter {


    OnItemClickListener mListener;
    Context mContext;
    List<Order> mList;
    LayoutInflater mLayoutInflater;
    /**
     * When true, the needed-score and max-score rows are hidden.
     */
    boolean mFee;


    public CheckOrderAdapter(Context context, List<Order> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(this.mContext);
        mListener = listener;
    }


    /**
     * Only rows bound after this call pick up the new value, so visible rows change only after the
     * list is redrawn.
     */
    public void setFee(boolean fee) {
        mFee = fee;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Order getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_check_order, null);
            viewHolder = new ViewHolder();

            viewHolder.mShopView = (TextView) convertView.findViewById(R.id.text_shop);
            viewHolder.mFreightView = (TextView) convertView.findViewById(R.id.text_freight);
            viewHolder.mContentView = (EditText) convertView.findViewById(R.id.edit_content);
            viewHolder.mCountView = (TextView) convertView.findViewById(R.id.text_count);
            viewHolder.mPriceView = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.mMyIntegralView = (TextView) convertView.findViewById(R.id.text_my_integral);
            viewHolder.mNeedIntegralView = (TextView) convertView.findViewById(R.id.text_need_integral);
            viewHolder.mMaxIntegralView = (TextView) convertView.findViewById(R.id.text_max_integral);
            viewHolder.mCheckParentView = (FrameLayout) convertView.findViewById(R.id.frame_check);
            viewHolder.mCheckView = (AppCompatCheckBox) convertView.findViewById(R.id.check);
            viewHolder.mListView = (ListViewNoSlide) convertView.findViewById(R.id.list);
            viewHolder.mNeedIntegralParentView = (LinearLayout) convertView.findViewById(R.id.linear_need_integral);
            viewHolder.mMaxIntegralParentView = (LinearLayout) convertView.findViewById(R.id.linear_max_integral);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final Order model = mList.get(position);


        viewHolder.mShopView.setText(model.shop_name);
        // Freight is always shown as the same zero amount, whatever the order holds.
        viewHolder.mFreightView.setText("￥0.00");
        // A reused row drops the watcher of the order it showed before and shows this one's note.
        viewHolder.mContentView.removeTextChangedListener(viewHolder.mWatcher);
        // setText runs while no watcher is attached, so filling in this order's note never writes
        // it into the model of the order the row showed before.
        viewHolder.mContentView.setText(model.message);
        // The new watcher is kept in the holder so the next rebind of this row can remove it.
        viewHolder.mContentView.addTextChangedListener(viewHolder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Stored trimmed, so leading and trailing spaces stay in the field but not in the
                // order's message.
                model.message = editable.toString().trim();
            }
        });
        viewHolder.mCountView.setText(MessageFormat.format("共{0}件", model.total_num));
        viewHolder.mPriceView.setText(MessageFormat.format("￥{0}", model.goods_price));

        // usableScore and score go through String.valueOf, while goods_score is set as it is.
        viewHolder.mMyIntegralView.setText(String.valueOf(model.usableScore));
        viewHolder.mNeedIntegralView.setText(model.goods_score);
        viewHolder.mMaxIntegralView.setText(String.valueOf(model.score));

        viewHolder.mCheckParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // The position was captured when the row was bound, and the listener also gets
                    // the tapped frame view.
                    mListener.onItemClick(v, position);
                }
            }
        });
        // Shows model.select as it was at bind time; a tap changes nothing here until the caller
        // updates the model and redraws.
        viewHolder.mCheckView.setChecked(model.select);

        // A new product adapter is built for every bind over this order's goods list.
        OrderProductAdapter adapter = new OrderProductAdapter(mContext, model.goods, true);
        viewHolder.mListView.setAdapter(adapter);

        // Both score rows follow mFee together, so they are hidden or shown as a pair.
        viewHolder.mNeedIntegralParentView.setVisibility(mFee ? View.GONE : View.VISIBLE);
        viewHolder.mMaxIntegralParentView.setVisibility(mFee ? View.GONE : View.VISIBLE);

        return convertView;
    }


    class ViewHolder {

        TextView mShopView;
        TextView mFreightView;
        EditText mContentView;
        /**
         * The watcher currently attached to mContentView, removed on the next bind of this row.
         */
        TextWatcher mWatcher;

        TextView mCountView;
        TextView mPriceView;

        TextView mMyIntegralView;
        TextView mNeedIntegralView;
        TextView mMaxIntegralView;

        FrameLayout mCheckParentView;
        AppCompatCheckBox mCheckView;
        ListViewNoSlide mListView;

        LinearLayout mNeedIntegralParentView;
        LinearLayout mMaxIntegralParentView;
    }
}
