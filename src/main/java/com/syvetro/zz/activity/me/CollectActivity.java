/*
 * Lists the user's favourite products page by page and lets the user switch to an edit mode,
 * select items one at a time or all at once, and remove the selected ones. PagingUtils drives
 * loading: its loadX calls load, which requests collectList for the current page, and onResponseX
 * either replaces or extends mList. Edit mode is held in mEdit and copied into every item's sku_id
 * ("1" while editing, empty otherwise). Selection lives in each item's select flag, and the header
 * check box mirrors whether every item is selected. A successful delete resets paging and reloads
 * from the first page.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.CollectAdapter;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends AppCompatActivity implements IActivity, IU ,View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    TextView mMenuView;

    LinearLayout mBottomView;

    AppCompatCheckBox mCheckView;

    RecyclerView mRecyclerView;

    /**
     * The adapter was built on this list object, so it is only cleared and refilled, never
     * replaced. Assigning a new list would leave the adapter showing the old one.
     */
    List<OrderProduct> mList = new ArrayList<>();

    BaseQuickAdapter mAdapter;

    PagingUtils<Paging<OrderProduct>> mPagingUtils;

    ApiUtils mApiUtils;

    /**
     * Reapplied to each newly loaded page in onResponseX, so items that arrive while editing also
     * carry the edit marker.
     */
    boolean mEdit;

    @Override
    public void init(Bundle bundle) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mMenuView = findViewById(R.id.text_menu);
        mMenuView.setOnClickListener(this);
        mBottomView = findViewById(R.id.linear_bottom);
        findViewById(R.id.frame_check).setOnClickListener(this);
        mCheckView = findViewById(R.id.check);
        findViewById(R.id.button_delete).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CollectAdapter(R.layout.item_collect, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mPagingUtils = new PagingUtils<Paging<OrderProduct>>(this, (RequestView) findViewById(R.id.request), (SmartRefreshLayout) findViewById(R.id.refresh)) {

            @Override
            protected void loadX(boolean firstLoad) {
                load(firstLoad);
            }

            @Override
            protected void onResponseX(Paging<OrderProduct> items) {
                // An empty first page shows the no-data state. An empty later page means the list
                // has ended, so backPage is called and nothing is appended.
                if (items.items.size() > 0) {
                    for (OrderProduct orderProduct : items.items) {
                        orderProduct.sku_id = mEdit ? "1" : "";
                    }
                    // The first page replaces the list contents; later pages are appended.
                    bindData(isFirstPage(), items.items);
                } else {
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        backPage();
                    }
                }
            }
        };
        // In the empty state, the button closes the screen rather than retrying.
        mPagingUtils.getRequestView().setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void load(boolean firstLoad) {
        // Only a first load switches to the loading view; later page requests go straight to the
        // API.
        if (firstLoad) mPagingUtils.showLoading();

        mApiUtils.collectList(mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-收藏夹";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_check:
                // Each of these buttons is ignored while the request view is visible, that is,
                // while loading, empty or error is showing instead of data.
                if (mPagingUtils.getRequestView().getVisibility() == View.VISIBLE)
                    return;
                // Toggles based on the box's own state, not the items. With three items and one
                // selected, an unchecked box becomes checked and all three become selected.
                boolean check = !mCheckView.isChecked();
                mCheckView.setChecked(check);
                for (OrderProduct orderProduct : mList) {
                    orderProduct.select = check;
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.text_menu:
                if (mPagingUtils.getRequestView().getVisibility() == View.VISIBLE)
                    return;
                // Each tap flips edit mode; the delete bar is shown only while editing.
                mEdit = !mEdit;
                mMenuView.setText(mEdit ? "完成" : "管理");
                mBottomView.setVisibility(mEdit ? View.VISIBLE : View.GONE);
                for (OrderProduct orderProduct : mList) {
                    orderProduct.sku_id = mEdit ? "1" : "";
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.button_delete:
                if (mPagingUtils.getRequestView().getVisibility() == View.VISIBLE)
                    return;
                // With nothing selected, no request is sent.
                List<String> skuIds = checkedList();
                if (skuIds.size() != 0)
                    collectCancel(skuIds);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        OrderProduct orderProduct = mList.get(position);
        switch (view.getId()) {
            case R.id.linear_content:
                SwitchUtils.toProduct(this, orderProduct.goods_id);
                break;
            case R.id.frame_check:
                // Flipping one item recomputes the header box; unselecting one item out of a fully
                // selected list unchecks it.
                orderProduct.select = !orderProduct.select;
                mAdapter.notifyDataSetChanged();
                mCheckView.setChecked(allChecked());
                break;
        }
    }

    private void bindData(boolean refresh, List<OrderProduct> items) {
        if (refresh) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(items);
        mAdapter.notifyDataSetChanged();
        // Recomputed after every bind, because newly appended items may not be selected.
        mCheckView.setChecked(allChecked());
    }


    /**
     * Returns true on an empty list, since no item fails the check.
     */
    private boolean allChecked() {
        for (OrderProduct orderProduct : mList) {
            if (!orderProduct.select) {
                return false;
            }
        }
        return true;
    }


    /**
     * Collects the goods_id of each selected item, and these ids are what collectCancel sends.
     */
    private List<String> checkedList() {
        List<String> skuIds = new ArrayList<>();
        for (OrderProduct orderProduct : mList) {
            if (orderProduct.select) {
                skuIds.add(orderProduct.goods_id);
            }
        }
        return skuIds;
    }


    private void collectCancel(List<String> skuIds) {
        mApiUtils.collectCancel(skuIds, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                // Clears the header box, goes back to page one and reloads with the loading view,
                // so the list matches the server after deletion.
                mCheckView.setChecked(false);
                mPagingUtils.resetPage();
                load(true);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_collect;
    }
}
