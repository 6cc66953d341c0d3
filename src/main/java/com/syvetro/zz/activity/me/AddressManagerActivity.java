/*
 * Lists the member's shipping addresses and either opens them for editing or returns one to the
 * caller. load fetches the list through ApiUtils and switches the RequestView between loading,
 * empty and error; bindData refills mList, the list the adapter was built on, and notifies it.
 * Every add, edit or delete goes to AddressEditActivity with REQUEST_CODE_ADDRESS_EDIT, and a
 * RESULT_OK coming back triggers a full reload.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.syvetro.zz.adapter.AddressManagerAdapter;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址: the member's shipping addresses, with add and edit (AddressEditActivity, which also
 * deletes). "title" is the screen title. With "type" true the screen picks: tapping a row returns
 * it as RESULT_OK + data/"address" (checkout and the product page read it).
 */
public class AddressManagerActivity extends AppCompatActivity implements IActivity, IU,
        BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    RecyclerView mRecyclerView;
    RequestView mRequestView;
    BaseQuickAdapter mAdapter;
    /**
     * Rows shown by mAdapter. It is only refilled in place, never replaced, because the adapter
     * was built on this list.
     */
    List<Address> mList = new ArrayList<>();

    ApiUtils mApiUtils;
    boolean mSelect; // true-选择地址并返回, false-管理

    @Override
    public int getContentView() {
        return R.layout.activity_address_manager;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_ADDRESS_EDIT: // 新增/编辑/删除回调
                if (resultCode == RESULT_OK) {
                    // Passing init as true brings back the loading overlay while the fresh list is
                    // fetched.
                    load(true);
                }
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("data");
        // A "type" missing from the bundle reads as false, which opens the screen in management
        // mode.
        mSelect = bundle.getBoolean("type");
        setTitle(bundle.getString("title"));

        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = findViewById(R.id.request);
        mRequestView.setEmptyDescription("还没有收货地址");
        mRequestView.setEmptyClick("新增地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null address opens the editor in add mode.
                SwitchUtils.toAddressEdit(AddressManagerActivity.this, null, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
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
        // Spacing of 10 dp, converted to pixels for the item decoration.
        int space = ScreenUtils.dp2px(this, 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));
        mAdapter = new AddressManagerAdapter(R.layout.item_address_manager, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.button_add).setOnClickListener(this);
    }

    @Override
    public void load(boolean init) {
        // Passing init as false keeps the current rows visible while the request runs, with no
        // loading overlay.
        if (init) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.addressList(new DialogCallback<List<Address>>(this, false) {
            @Override
            public void onResponse(List<Address> list) {
                if (list == null || list.size() == 0) {
                    // The old rows are cleared so none remain behind the empty view.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mRequestView.setVisibility(View.VISIBLE);
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(list);
                }
            }

            @Override
            public void onFailure(Result<List<Address>> result) {
                // On failure the previous rows stay in mList; the error view is shown over them
                // with a 刷新 retry.
                super.onFailure(result);
                mRequestView.setVisibility(View.VISIBLE);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-收货地址";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add: // 新增
                SwitchUtils.toAddressEdit(this, null, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mList, the same list the adapter shows.
        Address address = mList.get(position);
        switch (view.getId()) {
            case R.id.relative_content:
                if (mSelect) {
                    // The server's Address goes back whole; callers read its address_id, name,
                    // phone, district and detail.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("address", address);
                    setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                    finish();
                } else {
                    SwitchUtils.toAddressEdit(this, address, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
                }
                break;
            // The edit link always opens the editor, even in pick mode.
            case R.id.text_edit:
                SwitchUtils.toAddressEdit(this, address, SwitchUtils.REQUEST_CODE_ADDRESS_EDIT);
                break;
        }
    }

    private void bindData(List<Address> list) {
        // Hiding the RequestView uncovers the list. It is the only path that does so after a load.
        mRequestView.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
