/*
 * Fills each map-search result row with the location's name and address. Unlike the other quick
 * adapters here, it registers no child-click views.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Location;

import java.util.List;

/**
 * 快递-地图搜索-适配器
 *
 */
public class ExpressMapSearchAdapter extends BaseQuickAdapter<Location, BaseViewHolder> {
    public ExpressMapSearchAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Location item) {
        helper.setText(R.id.text_name, item.name);
        helper.setText(R.id.text_address, item.address);
    }
}
