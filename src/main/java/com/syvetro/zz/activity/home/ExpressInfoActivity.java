/*
 * Shows the tracking detail for one express order. load sends the id from the launching intent to
 * expressOrderDetail, and bindData fills a RecyclerView: the first row is a built entry carrying
 * the receiving region and address, followed by the server's tracking entries in the order
 * received. RequestView shows loading, empty and error states until data arrives, and its retry
 * buttons call load(true) again.
 */
package com.syvetro.zz.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ExpressInfoAdapter;
import com.syvetro.zz.model.ExpressDetail;
import com.syvetro.zz.model.ExpressInfo;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 物流跟踪详情
 */
public class ExpressInfoActivity extends AppCompatActivity implements IActivity, IU {

    RequestView mRequestView;

    /**
     * Backing list for the adapter; index 0 is the address row built in bindData.
     */
    List<ExpressInfo> mList = new ArrayList<>();
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;

    /**
     * Order id read from the intent's "data" bundle and passed to expressOrderDetail.
     */
    String mId;
    ExpressDetail mExpressDetail;

    ApiUtils mApiUtils;

    @Override
    public int getContentView() {
        return R.layout.activity_express_info;
    }

    @Override
    public void init(Bundle bundle) {
        mId = getIntent().getBundleExtra("data").getString("id");

        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mRequestView = (RequestView) findViewById(R.id.request);
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpressInfoAdapter(R.layout.item_express_info, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void load(boolean isLoading) {
        if (isLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.expressOrderDetail(mId, new DialogCallback<ExpressDetail>(this, false) {

            @Override
            public void onResponse(ExpressDetail detail) {
                // A null body shows the empty state instead of the error state.
                if (detail == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(detail);
                }
            }

            @Override
            public void onFailure(Result<ExpressDetail> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-物流跟踪";
    }

    private void bindData(ExpressDetail detail) {
        mExpressDetail = detail;

        mRequestView.setVisibility(View.GONE);

        // A built first row whose time is empty and whose text combines r_region and r_address, so
        // the receiving address sits above the tracking entries.
        ExpressInfo info = new ExpressInfo();
        info.time = "";
        info.context = MessageFormat.format("[收货地址]{0} {1}", mExpressDetail.detail.r_region, mExpressDetail.detail.r_address);
        mList.add(info);
        mList.addAll(detail.express);
        mAdapter.notifyDataSetChanged();
    }
}
