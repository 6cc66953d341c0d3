/*
 * Binds each Product to a RecyclerView row through BaseQuickAdapter, filling only the image from
 * product.image and the name text. The row layout id comes from the caller and must contain image
 * and text_name views.
 */
package com.syvetro.zz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Product;

import java.util.List;

public class SelectProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    public SelectProductAdapter(int layoutResId, List<Product> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        ImageLoadUtils.displayNormalImage(item.image, helper.getView(R.id.image));
        helper.setText(R.id.text_name, item.name);
    }
}
