/*
 * Binds each recommended category row: a banner image sized to the screen width and a horizontal
 * strip of its products. Tapping a product opens it by its goods_id. Taps on the banner go to the
 * outer adapter's child-click listener.
 */
package com.syvetro.zz.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.WidgetUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.IntegralRecommend;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.SwitchUtils;

import java.util.List;

public class IntegralAdapter extends BaseQuickAdapter<IntegralRecommend, BaseViewHolder> {


    public IntegralAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IntegralRecommend item) {
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        // The banner height is the screen width divided by Constant.ASPECT_RATIO_INTEGRAL_IMAGE,
        // so the image keeps that ratio at full width.
        WidgetUtils.setWidgetHeight(imageView, (int) (ScreenUtils.getScreenWidth(mContext) / Constant.ASPECT_RATIO_INTEGRAL_IMAGE));
        ImageLoadUtils.displayNormalImage(item.cat_pic, imageView);

        RecyclerView recyclerView = helper.getView(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // One row laid out horizontally, giving a sideways-scrolling strip.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // A new inner adapter is built on every bind, so the strip shows this row's goods list
        // even when the view is recycled.
        IntegralProductAdapter adapter = new IntegralProductAdapter(R.layout.item_integral_product, item.goods);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // i indexes item.goods, the same list the inner adapter was given.
                Product product = item.goods.get(i);
                SwitchUtils.toProduct(mContext, product.goods_id);
            }
        });
        recyclerView.setAdapter(adapter);

        helper.addOnClickListener(R.id.image);
    }
}
