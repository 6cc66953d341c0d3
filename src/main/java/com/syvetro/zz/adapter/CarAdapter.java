/*
 * Shows the cart grouped by shop: each Order row has a shop check box and a nested
 * CarProductAdapter listing its goods. Ticking the shop sets every product's select and redraws
 * the nested list. The nested adapter reports back whether all its products are selected, and that
 * becomes the shop's select. Both paths then notify mListener with the check box and the row's
 * current adapter position.
 */
package com.syvetro.zz.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.view.ListViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.OrderProduct;

import java.util.List;

/**
 *  购物车
 */
public class CarAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {


    com.syvetro.zz.view.OnItemClickListener mListener;

    public CarAdapter(int layoutResId, List data, com.syvetro.zz.view.OnItemClickListener listener) {
        super(layoutResId, data);
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Order item) {

        final FrameLayout parentView = (FrameLayout) helper.getView(R.id.frame_check);
        final AppCompatCheckBox checkView = (AppCompatCheckBox) helper.getView(R.id.check);
        // A fresh nested adapter is built on every bind over the same item.goods list, so product
        // select and num changes are written straight into this Order's goods.
        final CarProductAdapter adapter = new CarProductAdapter(mContext, item.goods, new CarProductAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isSelect) {

                // The shop tick follows the nested adapter's report, so it is on only while every
                // product in the shop is selected.
                item.select = isSelect;
                checkView.setChecked(item.select);
                if (mListener != null) {
                    // The position is read when the callback fires, not at bind time, so it stays
                    // correct if rows have moved.
                    mListener.onItemClick(checkView, helper.getAdapterPosition());
                }
            }
        });
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the shop and pushes the same state to every product; for example,
                // unticking a shop with three ticked products unticks all three.
                item.select = !item.select;
                checkView.setChecked(item.select);
                for (OrderProduct orderProduct : item.goods) {
                    orderProduct.select = item.select;
                }
                // Needed so the nested product check boxes redraw to the state just written into
                // the models.
                adapter.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onItemClick(checkView, helper.getAdapterPosition());
                }
            }
        });
        // Set on every bind because rows are recycled and would otherwise keep another shop's
        // tick.
        checkView.setChecked(item.select);
        helper.setText(R.id.text_shop, item.shop_name);
        ListViewNoSlide listView = (ListViewNoSlide) helper.getView(R.id.list);
        listView.setAdapter(adapter);
    }
}
