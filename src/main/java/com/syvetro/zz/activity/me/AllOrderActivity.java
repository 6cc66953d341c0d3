/*
 * Shows the member's orders as five tabs, one OrderFragment per status, all kept in memory. The
 * title and fragment lists are built in the same order and handed to TabLayoutFragmentAdapter, the
 * TabLayout follows the ViewPager, and the opening tab comes from the intent or, after
 * re-creation, from the saved state.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.TabLayoutFragmentAdapter;
import com.syvetro.zz.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: one OrderFragment per order state. "type" (0..4) picks the tab that opens first:
 * 0 全部, 1 待付款, 2 待发货, 3 待收货, 4 待评价.
 */
public class AllOrderActivity extends AppCompatActivity implements IActivity, IU {

    private static final String POSITION = "position";

    TabLayout mTabView;
    ViewPager mPagerView;

    @Override
    public int getContentView() {
        return R.layout.activity_all_order;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A "data" bundle is required; a missing "type" reads as 0, which opens 全部.
        int type = getIntent().getBundleExtra("data").getInt("type");

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        setTitle("我的订单");
        mTabView = findViewById(R.id.tab);
        mPagerView = findViewById(R.id.pager);

        // titleList and fragmentList are paired by index. The status is the order state the
        // server filters on; "" asks for every order.
        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        titleList.add("全部");
        fragmentList.add(OrderFragment.newInstance(""));
        titleList.add("待付款");
        fragmentList.add(OrderFragment.newInstance("0"));
        titleList.add("待发货");
        fragmentList.add(OrderFragment.newInstance("1"));
        titleList.add("待收货");
        fragmentList.add(OrderFragment.newInstance("2"));
        titleList.add("待评价");
        fragmentList.add(OrderFragment.newInstance("3"));

        // Every page is kept alive, with its view and the orders it has loaded.
        mPagerView.setOffscreenPageLimit(fragmentList.size() - 1);
        mPagerView.setAdapter(new TabLayoutFragmentAdapter(getSupportFragmentManager(), titleList, fragmentList));
        mTabView.setupWithViewPager(mPagerView);
        // Called after setupWithViewPager so the tab strip follows. ViewPager clamps an index
        // outside 0..4 to the nearest page.
        mPagerView.setCurrentItem(type);
    }

    @Override
    public void load(boolean init) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-我的订单";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved value is the tab the user last chose, which may differ from the "type" the
        // screen was opened with.
        outState.putInt(POSITION, mTabView.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the opening tab from the intent with the one shown before re-creation.
        mPagerView.setCurrentItem(savedInstanceState.getInt(POSITION));
    }
}
