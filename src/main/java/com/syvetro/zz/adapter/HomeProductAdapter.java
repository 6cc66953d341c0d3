/*
 * Binds a product card in a brand's row with image, name and price plus points. It registers no
 * child click ids; HomeAdapter handles taps through its item click listener.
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

public class HomeProductAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    public HomeProductAdapter(int layoutResId, List<Product> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Product item) {
        ImageLoadUtils.displayNormalImage(item.image,
                helper.<ImageView>getView(R.id.image));
        helper.setText(R.id.text_name, item.name);
        // price fills {0} and score fills {1}, so price 9 and score 50 give "￥9+50积分".
        helper.setText(R.id.text_price, MessageFormat.format("￥{0}+{1}积分",
                item.price, item.score));
    }
}
