/*
 * Shows a paged list of IntegralDetail records for one type, passed as "type". It follows the same
 * steps as the home feed: onCreateView reads the type, and onViewCreated builds the list and a
 * PagingUtils whose loadX and onResponseX hooks call loadData and bindData. lazyLoad requests the
 * first page once the view exists and the fragment is visible.
 */
package com.syvetro.zz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.fragment.LazyFragment;
import com.hy.core.util.ScreenUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.IntegralDetailAdapter;
import com.syvetro.zz.model.IntegralDetail;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class IntegralDetailFragment extends LazyFragment {

    /**
     * 状态
     */
    String mStatus;

    /**
     * recycler
     */
    RecyclerView mRecyclerView;

    /**
     * 适配器
     */
    BaseQuickAdapter mAdapter;

    /**
     * 列表
     */
    List<IntegralDetail> mList = new ArrayList<>();

    /**
     * 分页工具類
     */
    PagingUtils<Paging<IntegralDetail>> mPagingUtils;

    /**
     * api
     */
    ApiUtils mApiUtils;

    /**
     * 是否已加載View
     */
    private boolean isViewLoaded;

    /**
     * 是否已加載數據
     */
    private boolean isDataLoaded;

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mApiUtils = new ApiUtils(getContext());
        // recycler
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are separated by 1 dp converted to pixels.
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, ScreenUtils.dp2px(getContext(), 1.0F), 0));
        // The adapter wraps mList, so bindData clears and fills that same list in place.
        mAdapter = new IntegralDetailAdapter(R.layout.item_integral_detail, mList);
        mRecyclerView.setAdapter(mAdapter);
        // 分頁
        mPagingUtils = new PagingUtils<Paging<IntegralDetail>>(
                getContext(),
                (RequestView) contentView.findViewById(R.id.request),
                (SmartRefreshLayout) contentView.findViewById(R.id.refresh)) {

            @Override
            protected void loadX(boolean refresh) {
                loadData(refresh); // 加載數據
            }

            // A non-empty page is bound; an empty first page shows the no-data state, and an empty
            // later page steps the paging back one page.
            @Override
            protected void onResponseX(Paging<IntegralDetail> response) {
                if (response.items.size() > 0) {
                    bindData(isFirstPage(), response.items); // 繪制列表
                } else {
                    if (isFirstPage()) {
                        showNoData(); // 無數據
                    } else {
                        backPage(); // 回退一頁
                    }
                }
            }
        };
        // The flag must be set before lazyLoad runs, or the first load would be skipped here.
        isViewLoaded = true;
        lazyLoad();
    }

    /**
     * Each guard stops the load: no view yet, not visible, or already loaded. Later pages come
     * only through loadX.
     */
    @Override
    protected void lazyLoad() {
        if (!isViewLoaded) {
            return;
        }
        if (!isVisible) {
            return;
        }
        if (isDataLoaded) {
            return;
        }
        loadData(true);
    }

    /**
     * 加載數據
     *
     * @param refresh 重新加載
     */
    private void loadData(boolean refresh) {
        // The flag is set before the request, so a failed first request is not retried by
        // lazyLoad.
        isDataLoaded = true;
        // 顯示請求
        if (refresh) {
            mPagingUtils.showLoading();
        }
        // scoreDetail takes the status first and the page second, unlike findHomePage.
        mApiUtils.scoreDetail(mStatus, mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));
    }

    /**
     * 綁定數據
     *
     * @param refresh 重新加載
     * @param list    列表
     */
    private void bindData(boolean refresh, List<IntegralDetail> list) {
        // 清空列表
        if (refresh) {
            // A first-page result switches the paging view to its data state and drops old rows
            // before the new ones are added.
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When no arguments are set, mStatus stays null and is sent as null.
        if (getArguments() != null) {
            mStatus = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.fragment_integral_detail, container, false);
    }

    /**
     * The "type" key must match the one onCreateView reads into mStatus.
     */
    public static IntegralDetailFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        IntegralDetailFragment fragment = new IntegralDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
