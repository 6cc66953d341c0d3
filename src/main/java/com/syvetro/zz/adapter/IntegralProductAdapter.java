/*
 * Binds a product's image, its name and a combined price line of cash amount plus points.
 */
package com.syvetro.zz.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Product;

import java.text.MessageFormat;
import java.util.List;

public class IntegralProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    public IntegralProductAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Product item) {
        ImageLoadUtils.displayNormalImage(item.image, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.text_name, item.name);
        // MessageFormat fills {0} with price and {1} with score; numbers passed here get locale
        // grouping, so 1234 would show as 1,234.
        helper.setText(R.id.text_price, MessageFormat.format("￥{0}+{1}积分", item.price, item.score));
    }
}
