/*
 * Hosts a two-tab pager: index 0 is the ExpressDeliveryFragment under "寄快递" and index 1 the
 * ExpressListFragment under "我的快递". It holds the coupon id from the launching intent, which
 * getCouponId exposes and resetCouponId clears, and it passes every activity result to both
 * fragments. expressDelivery and expressList switch tabs from code, and the selected tab is saved
 * and restored across instance-state recreation.
 */
package com.syvetro.zz.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.TabLayoutFragmentAdapter;
import com.syvetro.zz.fragment.ExpressDeliveryFragment;
import com.syvetro.zz.fragment.ExpressListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 寄快递
 */
public class ExpressDeliveryActivity extends AppCompatActivity implements IActivity, IU {

    /**
     * Bundle key for the selected tab index.
     */
    private static final String POSITION = "position";

    TabLayout mTabView;
    ViewPager mPagerView;

    /**
     * The order must match the titles list and the index 1 cast in expressList.
     */
    List<Fragment> mFragmentList = new ArrayList<>();

    String mCouponId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both fragments whatever its request code, so each fragment has to
        // ignore codes it did not start.
        for (Fragment fragment : mFragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_delivery;
    }

    @Override
    public void init(Bundle bundle) {
        // Needs a "data" bundle in the launching intent; the id may be null if absent.
        mCouponId = getIntent().getBundleExtra("data").getString("id");

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mTabView = (TabLayout) findViewById(R.id.tab);
        mPagerView = (ViewPager) findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        titles.add("寄快递");
        titles.add("我的快递");
        mFragmentList.add(ExpressDeliveryFragment.newInstance());
        mFragmentList.add(ExpressListFragment.newInstance());
        mPagerView.setAdapter(new TabLayoutFragmentAdapter(getSupportFragmentManager(), titles, mFragmentList));
        mTabView.setupWithViewPager(mPagerView);
    }

    @Override
    public void load(boolean isLoading) {

    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-寄快递";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab index so onRestoreInstanceState can move the pager back to it.
        outState.putInt(POSITION, mTabView.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPagerView.setCurrentItem(savedInstanceState.getInt(POSITION));
    }

    public void expressDelivery() {
        mPagerView.setCurrentItem(0);
    }

    public void expressList() {
        // The cast holds because init places the ExpressListFragment at index 1.
        mPagerView.setCurrentItem(1);
        ((ExpressListFragment) mFragmentList.get(1)).resetLoad();
    }

    public String getCouponId() {
        return mCouponId;
    }

    public void resetCouponId() {
        // Clears to an empty string rather than null, so callers of getCouponId still receive a
        // String.
        mCouponId = "";
    }
}
