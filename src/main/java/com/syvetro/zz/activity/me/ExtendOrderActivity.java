/*
 * Shows a paged list of promotion orders, with paging state held in a PagingUtils. init builds the
 * list and a PagingUtils bound to the request and refresh views. Its loadX calls back into load,
 * and its onResponseX decides how each returned page lands in mList. load reads the page number
 * and the callback from mPagingUtils, so this activity only fills mList and reacts to empty pages.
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
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExtendOrderAdapter;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广订单: paged list of the orders of the users this member promoted, with the estimated
 * commission of each. Display only.
 */
public class ExtendOrderActivity extends AppCompatActivity implements IActivity, IU {

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * Backing list of the adapter; bindData changes it in place, never by reassignment.
     */
    List<Order> mList = new ArrayList<>();

    PagingUtils<Paging<Order>> mPagingUtils;
    ApiUtils mApiUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_extend_order;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        setTitle("推广订单");

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = ScreenUtils.dp2px(this, 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));

        mAdapter = new ExtendOrderAdapter(R.layout.item_extend_order, mList);
        mRecyclerView.setAdapter(mAdapter);

        // Built after the adapter because onResponseX binds into it. load must not run before
        // this, since it reads mPagingUtils.
        mPagingUtils = new PagingUtils<Paging<Order>>(this,
                findViewById(R.id.request), findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean refresh) {
                // refresh is passed on as load's init flag, so only a refresh shows the loading
                // state.
                ExtendOrderActivity.this.load(refresh);
            }

            @Override
            protected void onResponseX(Paging<Order> data) {
                // An empty first page shows no data; an empty later page steps the page back and
                // keeps the rows already listed.
                if (data.items.size() > 0) {
                    // isFirstPage decides whether bindData replaces the rows or appends to them.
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
        // An empty promotion list offers 关闭 rather than a retry, and the button closes the screen.
        mPagingUtils.getRequestView().setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void load(boolean init) {
        if (init) {
            mPagingUtils.showLoading();
        }
        // Both the page number and the callback come from mPagingUtils, so page tracking stays
        // there rather than here.
        mApiUtils.extendOrderList(mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-推广订单";
    }

    /**
     * The first page replaces the list and later pages append to it.
     */
    private void bindData(boolean init, List<Order> list) {
        // Example: a refresh that returns 10 orders leaves exactly 10 rows, while a later page of
        // 10 on top of 10 makes 20.
        if (init) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
