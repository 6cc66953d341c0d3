/*
 * Shows a paged list of products fetched from the server, filtered by values read from the "data"
 * bundle of the launching intent and sorted by the user's choice. PagingUtils drives the requests:
 * its loadX calls load, which requests the helper's current page, and onResponseX either passes
 * items to bindData or handles an empty page. Sorting lives in mWhole, mSale and mPrice, and
 * exactly one of them is non-empty at any time. Each sort change from the radio group or the
 * three-state price button sets that value, resets the page and reloads from the start. Tapping a
 * row opens that product by its goods_id.
 */
package com.syvetro.zz.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.core.view.ThirdRadioButton;
import com.hy.um.app.IU;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ProductListAdapter;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class ProductListActivity extends AppCompatActivity implements IActivity, IU,
        RadioGroup.OnCheckedChangeListener, ThirdRadioButton.OnThirdStateChangeListener, AdapterView.OnItemClickListener {
    ApiUtils mApiUtils;
    /**
     * Anonymous subclass created in init; it owns the page counter and switches the request and
     * refresh views between loading, data and empty states.
     */
    PagingUtils<Paging<Product>> mPagingUtils;

    ListView mListView;
    ProductListAdapter mAdapter;
    /**
     * Backing list shared with the adapter, so onItemClick positions index straight into it;
     * bindData must change it before notifying the adapter.
     */
    List<Product> mList = new ArrayList<>();

    /** 关键字 */
    String mName;
    /** 是否推荐 */
    String mRecommend;
    /** 周周特价 */
    String mWeekDiscount;
    /** 周周超低价 */
    String mGoodsPrice;
    /** 商品类型 */
    String mGoodsType;
    /** 商品分类Id */
    String mCatId;
    /** 商户Id */
    String mSellerId;
    /**
     * 搜索条件
     */
    /** 综合 1-排序 其他为空 */
    String mWhole = "1";
    /** 销量 1-排序 其他为空 */
    String mSale = "";
    /** 价格 desc-倒序 asc-正序 其他为空 */
    String mPrice = "";

    @Override
    public void init(Bundle savedInstanceState) {
        // The launcher must supply a "data" bundle extra, because the getString calls below run on
        // it unchecked.
        Bundle bundle = getIntent().getBundleExtra("data");
        mName = bundle.getString("type");
        mRecommend = bundle.getString("product");
        mWeekDiscount = bundle.getString("order_id");
        mGoodsPrice = bundle.getString("goods_id");
        mGoodsType = bundle.getString("id");
        mCatId = bundle.getString("comment");
        mSellerId = bundle.getString("address");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        // 标题
        getSupportActionBar().setTitle(bundle.getString("title"));
        // 菜单
        RadioGroup mGroupView = findViewById(R.id.group);
        mGroupView.setOnCheckedChangeListener(this);
        ThirdRadioButton mPriceView = findViewById(R.id.radio_price);
        mPriceView.setOnThirdStateChangeListener(this);

        mListView = findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mAdapter = new ProductListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // Bridges the paging helper to this activity: refresh and load-more call back into load,
        // and responses come back through onResponseX.
        mPagingUtils = new PagingUtils<Paging<Product>>(this, (RequestView) findViewById(R.id.request),
                (SmartRefreshLayout) findViewById(R.id.refresh)) {

            @Override
            protected void loadX(boolean initPage) {
                ProductListActivity.this.load(initPage);
            }

            @Override
            protected void onResponseX(Paging<Product> paging) {
                // A first page replaces the list and a later page appends to it; for example, page
                // 1 with 20 items shows 20, and page 2 with 20 items grows the list to 40.
                if (paging.items.size() > 0) {
                    ProductListActivity.this.bindData(isFirstPage(), paging.items);
                } else {
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        // An empty later page does not clear anything, so the items already shown
                        // stay in the list.
                        backPage();
                    }
                }
            }
        };
        // The empty-state button closes the screen instead of retrying, because a reload would
        // send the same filters again.
        mPagingUtils.getRequestView().setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void load(boolean initPage) {
        // Only a fresh start shows the full loading view; refresh and load-more calls pass false
        // and rely on the refresh layout's own indicator.
        if (initPage) {
            mPagingUtils.showLoading();
        }
        // Sends the helper's current page with the keyword, the three sort values and the
        // remaining filters; the helper's callback routes the reply to onResponseX.
        mApiUtils.productList(mPagingUtils.getPage(), mName, mPrice, mSale, mWhole, mRecommend, mWeekDiscount,
                mGoodsPrice, mGoodsType, mCatId, mSellerId, mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-商品列表";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id falls through without reloading; price sorting is handled in
        // onThirdStateChanged instead.
        switch (checkedId) {
            case R.id.radio_synthesize: // 综合
                mWhole = "1";
                mSale = "";
                mPrice = "";
                // The page is reset before loading so the new sort starts from the first page and
                // bindData replaces the list instead of appending to it.
                mPagingUtils.resetPage();
                load(true);
                break;
            case R.id.radio_volume: // 销量
                mWhole = "";
                mSale = "1";
                mPrice = "";
                mPagingUtils.resetPage();
                load(true);
                break;
        }
    }

    @Override
    public void onThirdStateChanged(ThirdRadioButton radioButton, boolean isChecked, int state) {
        // Only states 1 (descending) and 2 (ascending) reload; any other state keeps the current
        // sort and list.
        switch (state) {
            case 1: // 价格倒序
                mWhole = "";
                mSale = "";
                mPrice = "desc";
                mPagingUtils.resetPage();
                load(true);
                break;
            case 2: // 价格正序
                mWhole = "";
                mSale = "";
                mPrice = "asc";
                mPagingUtils.resetPage();
                load(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SwitchUtils.toProduct(this, mList.get(position).goods_id);
    }

    private void bindData(boolean initPage, List<Product> list) {
        // Clearing happens only for the first page, after the data view is shown, so load-more
        // keeps earlier rows.
        if (initPage) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_product_list;
    }
}
