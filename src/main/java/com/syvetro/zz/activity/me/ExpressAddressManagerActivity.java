/*
 * Lists the member's saved parcel addresses and lets them be added, edited, deleted or picked.
 * init wires the views and must run before load, because load uses mApiUtils and mRequestView.
 * load fetches the list and then either fills mList through bindData or shows the empty or error
 * state. mList is the adapter's own backing list, so every change is made in place and followed by
 * notifyDataSetChanged. Adding and editing both open the edit screen with
 * REQUEST_CODE_ADDRESS_EDIT, and an OK result from it triggers a full reload.
 */
package com.syvetro.zz.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressAddressManagerAdapter;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址簿: the member's parcel addresses, with add, edit (ExpressAddressEditActivity) and delete.
 * With "type" true (every caller today) tapping a row returns it as RESULT_OK + data/"address";
 * the parcel form reads its address_id, province_id, name, phone, district and detail.
 */
public class ExpressAddressManagerActivity extends AppCompatActivity implements IActivity, IU,
        BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    RecyclerView mRecyclerView;
    RequestView mRequestView;
    BaseQuickAdapter mAdapter;
    /**
     * The adapter is given this same list object, so the field must be cleared and refilled, never
     * reassigned; a new list here would leave the adapter showing the old rows.
     */
    List<Address> mList = new ArrayList<>();

    ApiUtils mApiUtils;
    boolean mSelect; // true-选择地址并返回, false-管理

    @Override
    public int getContentView() {
        return R.layout.activity_express_address_manager;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit request code is handled; results for any other request code are ignored.
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_ADDRESS_EDIT: // 新增/编辑回调
                if (resultCode == RESULT_OK) {
                    // Any OK result reloads the whole list with the loading state rather than
                    // patching mList, so a new or changed row shows exactly as the server stored
                    // it. A cancelled edit leaves the list as it is.
                    load(true);
                }
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The starting intent must carry a "data" bundle, or getBundleExtra returns null and this
        // line throws. A bundle without "type" reads as false, which means manage mode.
        mSelect = getIntent().getBundleExtra("data").getBoolean("type");
        setTitle("地址簿");

        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = findViewById(R.id.request);
        mRequestView.setEmptyDescription("还没有地址");
        mRequestView.setEmptyClick("新增地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing a null address makes the edit screen create a new address instead of
                // editing one.
                SwitchUtils.toExpressAddressEdit(ExpressAddressManagerActivity.this, null, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Ten dp are converted to pixels for the current density before ItemDecoration gets them,
        // so the spacing has the same visual size on every screen.
        int space = ScreenUtils.dp2px(this, 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));
        mAdapter = new ExpressAddressManagerAdapter(R.layout.item_express_address_manager, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.button_add).setOnClickListener(this);
    }

    @Override
    public void load(boolean init) {
        // Only a full load swaps in the loading state; with init false the current rows stay
        // visible during the request. The callback is built with show false, so no dialog appears
        // in either case.
        if (init) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.expressAddressList(new DialogCallback<List<Address>>(this, false) {
            @Override
            public void onResponse(List<Address> list) {
                // A null or empty reply also clears mList, so rows from an earlier load don't
                // remain behind the empty state.
                if (list == null || list.size() == 0) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                } else {
                    bindData(list);
                }
            }

            @Override
            public void onFailure(Result<List<Address>> result) {
                // super shows the failure toast. The error view's 刷新 button then calls load(true)
                // again, and mList is left untouched.
                super.onFailure(result);
                mRequestView.setVisibility(View.VISIBLE);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-地址簿";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add: // 新增
                SwitchUtils.toExpressAddressEdit(this, null, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // position indexes mList directly, which is correct because the adapter was built on this
        // same list.
        Address address = mList.get(position);
        switch (view.getId()) {
            case R.id.linear_content:
                // In select mode, tapping the row body returns the address. In manage mode it
                // opens the editor, the same as the edit button.
                if (mSelect) {
                    // The server's Address goes back whole.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("address", address);
                    // The caller reads the result as
                    // data.getBundleExtra("data").getParcelable("address").
                    setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                    finish();
                } else {
                    SwitchUtils.toExpressAddressEdit(this, address, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
                }
                break;
            case R.id.text_edit:
                SwitchUtils.toExpressAddressEdit(this, address, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
                break;
            case R.id.text_delete:
                new AlertDialog.Builder(this).setMessage("确认要删除该地址吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion starts only after confirmation; 取消 just closes the dialog.
                        expressAddressDelete(position);
                    }
                }).setNegativeButton("取消", null).show();
                break;
        }
    }

    private void bindData(List<Address> list) {
        // Hides the loading, empty or error overlay so the list itself shows.
        mRequestView.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.setRequestType(RequestView.RequestType.EMPTY);
    }

    /**
     * The row goes from the list once the server has deleted it.
     */
    private void expressAddressDelete(final int position) {
        // The Address is captured now and later removed with remove(Object) rather than by index,
        // so the same object is targeted even if rows shift before the reply arrives.
        final Address address = mList.get(position);
        // The loading dialog can't be dismissed with back while the delete runs. On failure the
        // default toast shows and the row stays.
        mApiUtils.expressAddressDelete(address.address_id, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                mList.remove(address);
                mAdapter.notifyDataSetChanged();
                // Deleting the last row switches to the empty state, whose button opens the editor
                // for a new address.
                if (mList.size() == 0) {
                    showEmpty();
                }
            }
        });
    }
}
