/*
 * Binds a product history row with image, name, price with points and a selection checkbox. Taps
 * on the row body and on the checkbox frame are routed to the child-click listener.
 */
package com.syvetro.zz.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.OrderProduct;

import java.text.MessageFormat;
import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<OrderProduct, BaseViewHolder> {
    public HistoryAdapter(int layoutResId, List<OrderProduct> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderProduct item) {
        // The checkbox frame appears only for entries with a non-empty sku_id.
        helper.setGone(R.id.frame_check, !TextUtils.isEmpty(item.sku_id));
        helper.setChecked(R.id.check, item.select);
        ImageLoadUtils.displayNormalImage(item.image,
                helper.<ImageView>getView(R.id.image));
        helper.setText(R.id.text_name, item.name);
        // MessageFormat fills {0} with price and {1} with score, so price 12 and score 30 read
        // "¥12+30积分".
        helper.setText(R.id.text_price, MessageFormat.format("¥{0}+{1}积分",
                item.price, item.score));
        helper.addOnClickListener(R.id.linear_content, R.id.frame_check);
    }
}
