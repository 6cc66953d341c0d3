/*
 * Binds one points history entry per row: its remark, its creation time after a fixed time label,
 * and its score.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetro.zz.R;
import com.syvetro.zz.model.IntegralDetail;

import java.util.List;

public class IntegralDetailAdapter extends BaseQuickAdapter<IntegralDetail, BaseViewHolder> {
    public IntegralDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IntegralDetail item) {
        helper.setText(R.id.text_name, item.remark);
        // create_time is shown as given, with no date formatting applied.
        helper.setText(R.id.text_date, "时间:  " + item.create_time);
        helper.setText(R.id.text_score, item.score);
    }
}
