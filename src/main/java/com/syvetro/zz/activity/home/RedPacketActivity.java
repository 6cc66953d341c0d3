/*
 * Shows coupons in three tabs, for unused, used and expired, each backed by a RedPacketFragment
 * created with the status code "1", "2" or "3". The TabLayout takes its tabs from the ViewPager,
 * and the selected tab position is saved and restored across activity recreation. load does
 * nothing because each fragment fetches its own data.
 */
package com.syvetro.zz.activity.home;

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
import com.syvetro.zz.fragment.RedPacketFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class RedPacketActivity extends AppCompatActivity implements IActivity, IU {
    /**
     * Bundle key for the selected tab index.
     */
    private static final String POSITION = "position";

    TabLayout mTabView;
    ViewPager mPagerView;

    @Override
    public void init(Bundle savedInstanceState) {
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mTabView = findViewById(R.id.tab);
        mPagerView = findViewById(R.id.pager);
        List<String> nameList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        nameList.add("未使用");
        nameList.add("已使用");
        nameList.add("已过期");
        // The status codes follow the order of nameList, so tab index i shows the fragment built
        // with code i + 1.
        fragmentList.add(RedPacketFragment.newInstance("1"));
        fragmentList.add(RedPacketFragment.newInstance("2"));
        fragmentList.add(RedPacketFragment.newInstance("3"));
        mPagerView.setAdapter(new TabLayoutFragmentAdapter(getSupportFragmentManager(), nameList, fragmentList));
        // Binds the tabs to the pager so selecting a tab and swiping stay in step, with titles
        // taken from the adapter's name list.
        mTabView.setupWithViewPager(mPagerView);
    }

    @Override
    public void load(boolean initPage) {
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-优惠券";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab position so a recreated activity can reopen the same coupon category.
        outState.putInt(POSITION, mTabView.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when a saved state exists, so the bundle is not null here; the
        // default of 0 selects the unused tab.
        mPagerView.setCurrentItem(savedInstanceState.getInt(POSITION));
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_red_packet;
    }
}
