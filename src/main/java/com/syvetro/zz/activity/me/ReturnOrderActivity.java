/*
 * Lists the user's orders fetched with the status filter "-2", one page at a time, in a
 * pull-to-refresh list. A PagingUtils subclass owns the page number, the RequestView and the
 * refresh layout: its loadX calls back into load, and its onResponseX decides what each returned
 * page means. A non-empty page goes to bindData, which replaces mList on the first page and
 * appends on later pages. An empty first page shows the no-data state, whose button closes the
 * screen, and an empty later page calls backPage. Tapping an order's card opens its detail screen.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.OrderAdapter;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderActivity extends AppCompatActivity implements IActivity, IU, BaseQuickAdapter.OnItemChildClickListener {
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    PagingUtils<Paging<Order>> mPagingUtils;
    List<Order> mList = new ArrayList<>();

    ApiUtils mApiUtils;

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Gaps of 5 dp and 10 dp are converted to pixels for this screen's density before they go
        // to the decoration.
        int spaceH = ScreenUtils.dp2px(this, 5);
        int spaceV = ScreenUtils.dp2px(this, 10);
        ItemDecoration decoration = new ItemDecoration(spaceV, spaceV, 0, spaceH, 0);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new OrderAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The anonymous subclass ties the generic paging helper to this screen: loadX sends
        // reloads back into load, and onResponseX handles the page data.
        mPagingUtils = new PagingUtils<Paging<Order>>(this, (RequestView) findViewById(R.id.request), (SmartRefreshLayout) findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean showLoading) {
                load(showLoading);
            }

            @Override
            protected void onResponseX(Paging<Order> result) {
                // A page with items is bound, and isFirstPage decides whether it replaces or
                // extends the list.
                if (result.items.size() > 0) {
                    bindData(isFirstPage(), result.items);
                } else {
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        // An empty page after the first one is not treated as no data, so the rows
                        // already shown stay visible.
                        backPage();
                    }
                }
            }
        };
        // Here the empty state's button closes the screen instead of retrying.
        mPagingUtils.getRequestView().setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void load(boolean showLoading) {
        if (showLoading) {
            mPagingUtils.showLoading();
        }
        // The page number comes from PagingUtils, so this one call serves the first load, a
        // refresh and loading more; the response goes to PagingUtils' own callback and from there
        // to onResponseX.
        mApiUtils.orderList(mPagingUtils.getPage(), "-2", mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-退款/退货";
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_return_order;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mList directly, since the adapter has no header rows here.
        Order order = mList.get(position);
        switch (view.getId()) {
            case R.id.card:
                SwitchUtils.toOrderDetail(this, order.order_id);
                break;
        }
    }

    private void bindData(boolean isFirstPage, List<Order> list) {
        // The first page clears the old rows, so a refresh replaces the list instead of repeating
        // it.
        if (isFirstPage) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
