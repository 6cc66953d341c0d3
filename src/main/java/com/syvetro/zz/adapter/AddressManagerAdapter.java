/*
 * Binds each saved address row with name, phone, a default tag, and the district and detail joined
 * by a space, and reports taps on the row body and the edit button.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Address;

import java.util.List;

/**
 *  收货地址
 */
public class AddressManagerAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {


    public AddressManagerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {

        helper.setText(R.id.text_name, item.name);
        helper.setText(R.id.text_phone, item.phone);
        // The default tag is visible only when is_default is exactly "1"; any other value, null
        // included, hides it.
        helper.setGone(R.id.text_default, "1".equals(item.is_default));
        helper.setText(R.id.text_address, item.district + " " + item.detail);
        // Taps on the row body and the edit text go to the adapter's child-click listener, where
        // the caller tells them apart by view id.
        helper.addOnClickListener(R.id.relative_content, R.id.text_edit);

    }
}
