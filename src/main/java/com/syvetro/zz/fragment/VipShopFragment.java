/*
 * Shows a shop of goods grouped into categories, with one tab per category and the selected tab's
 * goods in a grid. load() fetches the categories, and bindData adds the tabs and selects the
 * first. onTabSelected then copies that category's goods into mList, which the grid adapter
 * displays. The fragment must be hosted by a VipActivity, whose scroll view it resets to the top
 * after binding.
 */
package com.syvetro.zz.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.core.base.IFragment;
import com.hy.core.view.GridViewNoSlide;
import com.syvetro.zz.R;
import com.syvetro.zz.activity.home.VipActivity;
import com.syvetro.zz.adapter.VipShopAdapter;
import com.syvetro.zz.model.IntegralCategory;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class VipShopFragment extends Fragment implements IFragment, TabLayout.OnTabSelectedListener {

    ApiUtils mApiUtils;

    TabLayout mTabView;
    GridViewNoSlide mGridView;
    List<IntegralCategory> mData;

    List<Product> mList = new ArrayList<>();
    VipShopAdapter mAdapter;

    public static VipShopFragment newInstance() {
        VipShopFragment fragment = new VipShopFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_shop, container, false);
    }

    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());
        mTabView = rootView.findViewById(R.id.tab);
        mTabView.addOnTabSelectedListener(this);

        mGridView = rootView.findViewById(R.id.grid);
        mAdapter = new VipShopAdapter(getContext(), mList);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void load(boolean show) {
        // show is not used; a null or empty response adds no tabs, so the grid stays empty.
        mApiUtils.giftList(new DialogCallback<List<IntegralCategory>>(getContext()) {
            @Override
            public void onResponse(List<IntegralCategory> data) {
                if (data != null && data.size() != 0)
                    bindData(data);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position indexes mData directly because the tabs are added in the same order as
        // the categories.
        int position = tab.getPosition();
        mList.clear();
        mList.addAll(mData.get(position).goods);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void bindData(List<IntegralCategory> data) {
        // mData must be set before the tabs are added, because adding the first tab with
        // setSelected true triggers onTabSelected, which reads it.
        mData = data;
        for (int i = 0; i < mData.size(); i++) {
            IntegralCategory item = mData.get(i);
            mTabView.addTab(mTabView.newTab().setText(item.title), i == 0);
        }

        // Posted with a 20 ms delay instead of run at once, this scrolls the host VipActivity's
        // scroll view back to the top; the cast requires that host.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((VipActivity) getActivity()).pScrollView.smoothScrollTo(0, 0);
            }
        }, 20);
    }
}
