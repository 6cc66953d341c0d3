/*
 * Fetches the membership benefits description and shows its images as a vertical RecyclerView
 * list. The RequestView covers the list while loading and shows an empty or error state, and both
 * states offer a refresh button that calls load(true) again. A successful reply replaces the list
 * contents through bindData.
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
import com.syvetro.zz.adapter.VipDescribeAdapter;
import com.syvetro.zz.model.VipDescribe;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益说明
 */
public class VipDescribeActivity extends AppCompatActivity implements IActivity, IU {
    ApiUtils mApiUtils;
    RequestView mRequestView;
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * Image entries shared with the adapter; bindData clears and refills it before notifying.
     */
    List<String> mList = new ArrayList<>();

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = findViewById(R.id.request);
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
        mRecyclerView = findViewById(R.id.recycler);
        // Tells the RecyclerView that adapter changes do not change its own size, so
        // notifyDataSetChanged skips a relayout of the parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VipDescribeAdapter(R.layout.item_vip_describe, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void load(boolean initPage) {
        // Only a fresh load shows the loading state; a reload that passes false keeps the current
        // view until the reply arrives.
        if (initPage) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.vipDescribe(new DialogCallback<VipDescribe>(this, false) {
            @Override
            public void onResponse(VipDescribe describe) {
                // A null body is treated as no content and shows the empty state, not the error
                // state.
                if (null == describe) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(describe);
                }
            }

            @Override
            public void onFailure(Result<VipDescribe> result) {
                // The superclass handles the failure first, then the error state offers a retry.
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-会员权益说明";
    }

    private void bindData(VipDescribe describe) {
        // Hiding the request view reveals the list underneath.
        mRequestView.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(describe.images);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_vip_describe;
    }
}
