/*
 * Shows the user's paged browsing history and adds an edit mode for selecting and deleting
 * entries. The text menu toggles mEdit, which shows the bottom bar and stamps an edit marker into
 * sku_id on every loaded product, old and new. Per-row checkboxes and a select-all box both write
 * the products' select flags, and allChecked keeps the select-all box in step. Delete sends the
 * ids of the selected products, then clears the select-all box and reloads from the first page
 * through PagingUtils.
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
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.HistoryAdapter;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity implements IActivity,
        IU, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    LinearLayout mBottomView;
    AppCompatCheckBox mCheckView;

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    List<OrderProduct> mList = new ArrayList<>();

    PagingUtils<Paging<OrderProduct>> mPagingUtils;
    ApiUtils mApiUtils;

    TextView mMenuView;
    /**
     * Edit-mode flag; it starts false and flips only on a menu tap.
     */
    boolean mEdit;

    @Override
    public int getContentView() {
        return R.layout.activity_history;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        // The menu text, the select-all frame and the delete button all go to onClick below.
        mMenuView = findViewById(R.id.text_menu);
        mMenuView.setOnClickListener(this);
        mBottomView = findViewById(R.id.linear_bottom);
        findViewById(R.id.frame_check).setOnClickListener(this);
        mCheckView = findViewById(R.id.check);
        findViewById(R.id.button_delete).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new HistoryAdapter(R.layout.item_history, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingUtils = new PagingUtils<Paging<OrderProduct>>(this,
                findViewById(R.id.request), findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean refresh) {
                HistoryActivity.this.load(refresh);
            }

            @Override
            protected void onResponseX(Paging<OrderProduct> data) {
                if (data.items.size() > 0) {
                    // Items of a new page are stamped with the current edit mode ("1" while
                    // editing, empty otherwise) before binding. This way pages loaded during
                    // editing match the rows already shown.
                    for (OrderProduct product : data.items) {
                        product.sku_id = mEdit ? "1" : "";
                    }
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
        mApiUtils.historyList(mPagingUtils.getPage(),
                mPagingUtils.getDialogCallback(false));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-足迹";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_menu:
                // Each of the three actions is ignored while the request view is visible.
                if (mPagingUtils.getRequestView().getVisibility() == View.VISIBLE) {
                    return;
                }
                // Toggling edit mode switches the menu label between "完成" and "管理", shows or hides
                // the bottom bar and restamps sku_id on every row. Existing select flags are kept
                // across toggles.
                mEdit = !mEdit;
                mMenuView.setText(mEdit ? "完成" : "管理");
                mBottomView.setVisibility(mEdit ? View.VISIBLE : View.GONE);
                for (OrderProduct product : mList) {
                    product.sku_id = mEdit ? "1" : "";
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.frame_check:
                if (mPagingUtils.getRequestView().getVisibility() == View.VISIBLE) {
                    return;
                }
                // The select-all box is flipped first and its new state copied to every row. For
                // example, with two of three rows selected and the box unchecked, one tap selects
                // all three.
                boolean checked = !mCheckView.isChecked();
                mCheckView.setChecked(checked);
                for (OrderProduct product : mList) {
                    product.select = checked;
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.button_delete:
                if (mPagingUtils.getRequestView().getVisibility() == View.VISIBLE) {
                    return;
                }
                List<String> list = checkedList();
                // No request is sent when no row is selected.
                if (list.size() == 0) {
                    return;
                }
                historyDelete(list);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final OrderProduct product = mList.get(position);

        switch (view.getId()) {
            case R.id.frame_check:
                // A row toggle redraws the list and then recomputes the select-all box, which
                // turns on only when every row is selected.
                product.select = !product.select;
                mAdapter.notifyDataSetChanged();
                mCheckView.setChecked(allChecked());
                break;
            case R.id.linear_content:
                SwitchUtils.toProduct(this, product.goods_id);
                break;
        }
    }

    private void bindData(boolean init, List<OrderProduct> list) {
        if (init) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Recomputed after each bind, because appended items that are not selected must uncheck
        // the select-all box.
        mCheckView.setChecked(allChecked());
    }

    /**
     * Returns true only when no product has select set to false, so an empty list counts as all
     * checked.
     */
    private boolean allChecked() {
        for (OrderProduct product : mList) {
            if (!product.select) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the id of each selected product, in list order, for the delete request.
     */
    private List<String> checkedList() {
        List<String> res = new ArrayList<>();
        for (OrderProduct product : mList) {
            if (product.select) {
                res.add(product.id);
            }
        }
        return res;
    }

    /**
     * After a successful delete, the select-all box is cleared, the page is reset and load(true)
     * fetches the first page again with the loading view, replacing all rows. Edit mode stays on,
     * and onResponseX restamps the new items.
     */
    private void historyDelete(List<String> list) {
        mApiUtils.historyDelete(list,
                new DialogCallback<Object>(this, true, false) {
                    @Override
                    public void onResponse(Object data) {
                        mCheckView.setChecked(false);
                        mPagingUtils.resetPage();
                        load(true);
                    }
                });
    }
}
