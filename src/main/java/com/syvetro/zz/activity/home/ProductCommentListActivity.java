/*
 * Shows the comments for one product page by page, with the product id taken from the launching
 * intent. A PagingUtils subclass drives the paging: its loadX calls load, which requests the
 * current page with the helper's shared callback. Its onResponseX then decides how each returned
 * page is shown. A non-empty page is appended, or replaces the list when it is the first page. An
 * empty first page shows the no-data state, while an empty later page calls backPage.
 */
package com.syvetro.zz.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ProductCommentListAdapter;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.ProductComment;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentListActivity extends AppCompatActivity implements IActivity, IU, BaseQuickAdapter.OnItemChildClickListener {

    List<ProductComment> mList = new ArrayList<>();
    BaseQuickAdapter mAdapter;
    RecyclerView mRecyclerView;

    ApiUtils mApiUtils;
    PagingUtils<Paging<ProductComment>> mPagingUtils;

    String mGoodsId;

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_product_comment_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Expects a Bundle extra "data" that contains a "goods_id" string.
        Bundle bundle = getIntent().getBundleExtra("data");
        mGoodsId = bundle.getString("goods_id");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(this.getWindow(), true);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ProductCommentListAdapter(R.layout.item_product_comment_list, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mPagingUtils = new PagingUtils<Paging<ProductComment>>(this, (RequestView) findViewById(R.id.request),
                (SmartRefreshLayout) findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean isFirstPage) {
                load(isFirstPage);
            }

            @Override
            protected void onResponseX(Paging<ProductComment> data) {
                // Example: a first page with 10 items clears mList and shows those 10, while a
                // later page with 0 items leaves the list unchanged and calls backPage.
                if (data.items.size() > 0) {
                    bindData(isFirstPage(), data.items);
                } else {
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        backPage();
                    }
                }
            }
        };
    }

    /**
     * isFirstPage only decides whether to show the loading state; the page number comes from
     * mPagingUtils.getPage().
     */
    @Override
    public void load(boolean isFirstPage) {
        if (isFirstPage) {
            mPagingUtils.showLoading();
        }
        mApiUtils.productCommentList(mPagingUtils.getPage(), mGoodsId, mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-商品评价";
    }

    /**
     * Registered as the child-click listener, but it handles no clicks.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * A first page clears the old comments and switches to the data state before appending; later
     * pages only append.
     */
    private void bindData(boolean isFirstPage, List<ProductComment> data) {
        if (isFirstPage) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }
}
