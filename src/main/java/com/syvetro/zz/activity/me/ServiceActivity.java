/*
 * Shows customer-service contact details. load first fetches the service phone record, and only
 * inside that success callback does it fetch the list of common problems, so the two requests run
 * one after the other. A failure of either request shows the RequestView's error state. A null or
 * empty problem list shows the empty state even though the phone request succeeded, and both
 * states offer a button that calls load(true) again. When both requests succeed, bindData stores
 * the phone record, shows its service hours and fills the problem list; tapping the phone row
 * opens a call dialog with the stored number.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ServiceProblemAdapter;
import com.syvetro.zz.model.ServicePhone;
import com.syvetro.zz.model.ServiceProblem;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    RequestView mRequestView;
    TextView mDateView;
    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    List<ServiceProblem> mList = new ArrayList<>();

    ApiUtils mApiUtils;

    /**
     * Set only in bindData, so it holds a record only after a load in which both requests
     * succeeded; onClick reads its phone field.
     */
    ServicePhone mPhone;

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

        mDateView = findViewById(R.id.text_date);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = ScreenUtils.dp2px(this, 10);
        ItemDecoration decoration = new ItemDecoration(0, 0, 0, space, 0);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new ServiceProblemAdapter(R.layout.item_service_problem, mList);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.linear_net).setOnClickListener(this);
        findViewById(R.id.linear_phone).setOnClickListener(this);
    }

    @Override
    public void load(final boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.servicePhone(new DialogCallback<ServicePhone>(this, false) {
            @Override
            public void onResponse(final ServicePhone servicePhone) {
                // Started from inside this callback, so bindData always receives the phone record
                // and the problem list together.
                mApiUtils.serviceProblem(new DialogCallback<List<ServiceProblem>>(ServiceActivity.this, false) {
                    @Override
                    public void onResponse(List<ServiceProblem> list) {
                        // In this case the phone record that was just fetched is dropped and
                        // nothing is bound.
                        if (list == null || list.size() == 0) {
                            mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                        } else {
                            bindData(servicePhone, list);
                        }
                    }

                    @Override
                    public void onFailure(Result<List<ServiceProblem>> result) {
                        super.onFailure(result);
                        // A failure in the second request shows the same error state as a failure
                        // in the first, so both retry the whole chain from the phone request.
                        mRequestView.setRequestType(RequestView.RequestType.ERROR);
                    }
                });
            }

            @Override
            public void onFailure(Result<ServicePhone> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-联系客服";
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_service;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_net:
                break;
            case R.id.linear_phone:
                // Dials the number from the most recent successful load, stored in mPhone.
                DialogUtils.showCallDialog(this, mPhone.phone);
                break;
        }
    }

    private void bindData(ServicePhone servicePhone, List<ServiceProblem> list) {
        mPhone = servicePhone;
        mRequestView.setVisibility(View.GONE);
        // Service hours shown as start and end joined by a dash, e.g. "09:00" and "18:00" give
        // "09:00-18:00".
        mDateView.setText(mPhone.stime + "-" + mPhone.etime);
        // The new problems are added after any rows the list already holds, and the adapter is
        // then told to redraw.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
