/*
 * Binds each nearby pickup point to a card with its name, distance, address, opening hours and a
 * nested grid of its carriers, and marks only the first card with the text_lately label. Taps on
 * the card and on its phone, location and error icons go to the child-click listener.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.view.GridViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressPoint;

import java.util.List;

/**
 * 快递-创建-站点选择-适配器
 *
 */
public class ExpressPointSelectAdapter extends BaseQuickAdapter<ExpressPoint, BaseViewHolder> {
    public ExpressPointSelectAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressPoint item) {
        helper.setText(R.id.text_name, item.name);
        helper.setText(R.id.text_distance, item.juli + "m");
        helper.setGone(R.id.text_lately, helper.getAdapterPosition() == 0);
        helper.setText(R.id.text_address, item.address);

        GridViewNoSlide gridView = helper.getView(R.id.grid);
        // A fresh ExpressPointAdapter is built on each bind, so the grid always reflects this
        // item's express_company list.
        gridView.setAdapter(new ExpressPointAdapter(mContext, item.express_company));

        helper.setText(R.id.text_date, "营业时间 " + item.time);

        helper.addOnClickListener(R.id.linear_content, R.id.image_phone, R.id.image_location, R.id.image_error);
    }
}
