/*
 * Binds each Address to one row of the address-management list, showing name, phone, a default
 * tag, and the district and detail joined by a space; taps on the row and its edit and delete
 * buttons go to the child-click listener.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Address;

import java.util.List;

/**
 * 快递-地址管理-适配器
 *
 */
public class ExpressAddressManagerAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public ExpressAddressManagerAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        helper.setText(R.id.text_name, item.name);
        helper.setText(R.id.text_phone, item.phone);
        // The default tag is shown only when is_default is the string "1". Any other value,
        // including null, hides it.
        helper.setGone(R.id.text_default, "1".equals(item.is_default));
        helper.setText(R.id.text_address, item.district + " " + item.detail);

        helper.addOnClickListener(R.id.linear_content, R.id.text_edit, R.id.text_delete);
    }
}
