/*
 * Draws one tracking event per row as a vertical timeline. The connector above is hidden on the
 * first row and the one below is hidden on the last, so the line stops at both ends.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressInfo;

import java.util.List;

/**
 * 快递-物流
 *
 */
public class ExpressInfoAdapter extends BaseQuickAdapter<ExpressInfo, BaseViewHolder> {
    public ExpressInfoAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpressInfo item) {
        int position = helper.getAdapterPosition();

        helper.setVisible(R.id.view_top, position != 0);
        helper.setVisible(R.id.view_bottom, position != mData.size() - 1);

        // Each space becomes a line break, and the result is stored back in the model. On a later
        // bind the text has no space left and is shown as it is.
        if (item.time.contains(" ")) {
            item.time = item.time.replace(" ", "\n");
        }
        helper.setText(R.id.text_date, item.time);
        helper.setText(R.id.text_content, item.context);
    }
}
