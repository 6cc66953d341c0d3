/*
 * Binds a brand section: a banner image sized from the screen width and a horizontal one-row list
 * of the brand's products. Tapping a product opens its page through SwitchUtils with its goods_id.
 * Taps on the banner go to the outer adapter's child-click listener.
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
import com.syvetro.zz.model.Brand;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.util.SwitchUtils;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {
    public HomeAdapter(int layoutResId, List<Brand> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Brand item) {
        ImageView mImageView = helper.getView(R.id.image);
        // The banner height is half the screen width, for example 540 px on a 1080 px wide screen.
        WidgetUtils.setWidgetHeight(mImageView, (int) (ScreenUtils.getScreenWidth(mContext) / 2F));
        ImageLoadUtils.displayNormalImage(item.brand_pic, mImageView);
        RecyclerView mRecyclerView = helper.getView(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        // A staggered grid with one span and horizontal orientation lays the products out in a
        // single scrolling row.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // A new inner adapter is created on each bind, so a recycled row shows this brand's goods.
        HomeProductAdapter mProductAdapter = new HomeProductAdapter(R.layout.item_home_product, item.goods);
        mProductAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes item.goods, the same list the inner adapter was built with.
                Product product = item.goods.get(position);
                SwitchUtils.toProduct(mContext, product.goods_id);
            }
        });
        mRecyclerView.setAdapter(mProductAdapter);
        helper.addOnClickListener(R.id.image);
    }
}
