/*
 * Shows one status filter of the user's coupons as a paged list, using the same lazy first load
 * and the same PagingUtils pattern as the order list. loadData fetches a page with couponList, and
 * bindData replaces the rows for the first page or appends them for later pages. Tapping a card
 * acts only when the status is "1". An express coupon opens express delivery, and a goods coupon
 * opens order checkout for its product with the coupon id.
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
import com.syvetro.zz.adapter.RedPacketAdapter;
import com.syvetro.zz.model.Coupon;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketFragment extends LazyFragment implements BaseQuickAdapter.OnItemChildClickListener {
    RecyclerView mRecyclerView;
    PagingUtils<Paging<Coupon>> mPagingUtils;
    BaseQuickAdapter mAdapter;
    List<Coupon> mList = new ArrayList<>();

    String mStatus;

    ApiUtils mApiUtils;

    private boolean isViewLoaded;
    private boolean isDataLoaded;

    public static RedPacketFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("type", status);
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mStatus = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.fragment_red_packet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mApiUtils = new ApiUtils(getContext());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = ScreenUtils.dp2px(getContext(), 5);
        int padding = ScreenUtils.dp2px(getContext(), 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(padding, padding, 0, space, 0));
        // Unlike the order adapter, this one also gets the status, passed in with the row layout
        // and the list.
        mAdapter = new RedPacketAdapter(R.layout.item_red_packet,mList,mStatus);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingUtils = new PagingUtils<Paging<Coupon>>(getContext(), (RequestView) view.findViewById(R.id.request), (SmartRefreshLayout) view.findViewById(R.id.refresh)) {
            @Override
            protected void onResponseX(Paging<Coupon> paging) {
                // An empty first page shows the empty state, and an empty later page calls
                // backPage without touching the rows.
                if (paging.items.size() > 0) {
                    bindData(isFirstPage(), paging.items);
                } else {
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        backPage();
                    }
                }
            }

            @Override
            protected void loadX(boolean showLoading) {
                 loadData(showLoading);
            }
        };

        isViewLoaded = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Runs only once the view exists and the fragment is visible, and at most once, because
        // loadData sets isDataLoaded and nothing clears it.
        if (!isViewLoaded || !isVisible || isDataLoaded) {
            return;
        }
        loadData(true);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        Coupon item = mList.get(position);
        switch (view.getId()) {
            case R.id.card:
                // Cards act only under status "1"; with any other status, or a category other than
                // "express" or "goods", a tap does nothing.
                if("1".equals(mStatus)){
                    if("express".equals(item.category)){
                        SwitchUtils.toExpressDelivery(getContext(),item.id);
                    }else if("goods".equals(item.category)){
                        // The checkout gets a one-item product list built from the coupon's
                        // goods_id, with the coupon id passed alongside it.
                        OrderProductX product = new OrderProductX(item.goods_id,"","1");
                        ArrayList<OrderProductX> list = new ArrayList<>();
                        list.add(product);
                        SwitchUtils.toCheckOrder(getContext(),list,"",item.id);
                    }
                }
                break;
        }
    }

    private void loadData(boolean showLoading) {
        // Marked before the request is sent, so lazyLoad will not repeat it.
        isDataLoaded = true;
        if (showLoading) {
            mPagingUtils.showLoading();
        }
        mApiUtils.couponList(mPagingUtils.getPage(),mStatus,mPagingUtils.getDialogCallback(false));
    }

    /**
     * The first page switches to the data state and clears the old rows; later pages only append,
     * and the adapter is then redrawn in full.
     */
    private void bindData(boolean isFirstPage, List<Coupon> list) {
        if (isFirstPage) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
