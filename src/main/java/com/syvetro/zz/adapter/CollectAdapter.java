/*
 * Binds favourite product rows with an optional check area, image, name, collector count, and
 * price with score. Taps on the row body and the check area go to the adapter's child-click
 * listener. The check box only mirrors item.select, so whoever handles those taps has to change
 * select and refresh the row.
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

/**
 *  收藏
 */
public class CollectAdapter extends BaseQuickAdapter<OrderProduct, BaseViewHolder> {


    public CollectAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderProduct item) {

        // The check area is shown when sku_id is non-empty. It is hidden when sku_id is null or
        // empty.
        helper.setGone(R.id.frame_check, !TextUtils.isEmpty(item.sku_id));

        // Set on every bind so a recycled row shows this item's select flag rather than the
        // previous one's.
        helper.setChecked(R.id.check, item.select);
        ImageLoadUtils.displayNormalImage(item.image, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.text_name, item.name);

        helper.setText(R.id.text_collect, MessageFormat.format("{0}人收藏", item.collection_total));
        // Price and score are shown together in one text as price plus score with a points suffix.
        helper.setText(R.id.text_price, MessageFormat.format("¥{0}+{1}积分", item.price, item.score));
        // frame_check is registered here, so a tap on the check area reaches the caller even
        // though nothing on this row flips select.
        helper.addOnClickListener(R.id.linear_content, R.id.frame_check);
    }
}
