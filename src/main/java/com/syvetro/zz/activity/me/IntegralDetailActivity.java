/*
 * Shows two tabs, labelled "收入" and "支出", each backed by an IntegralDetailFragment created with
 * "1" or "2", in a ViewPager linked to a TabLayout. The activity sends no request of its own. It
 * only saves and restores which tab is selected across instance-state changes.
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
import com.syvetro.zz.fragment.IntegralDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends AppCompatActivity implements IActivity, IU {

    private static final String POSITION = "position";

    TabLayout mTabView;
    ViewPager mPagerView;

    @Override
    public int getContentView() {
        return R.layout.activity_integral_detail;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mTabView = findViewById(R.id.tab);
        mPagerView = findViewById(R.id.pager);

        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        titleList.add("收入");
        titleList.add("支出");
        // Tab titles and fragments pair by index, so both lists must keep the same length and
        // order.
        fragmentList.add(IntegralDetailFragment.newInstance("1"));
        fragmentList.add(IntegralDetailFragment.newInstance("2"));
        TabLayoutFragmentAdapter mAdapter =
                new TabLayoutFragmentAdapter(getSupportFragmentManager(), titleList, fragmentList);
        mPagerView.setAdapter(mAdapter);
        mTabView.setupWithViewPager(mPagerView);
    }

    /**
     * Empty; this screen issues no request itself.
     */
    @Override
    public void load(boolean init) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-积分明细";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected tab index under POSITION so onRestoreInstanceState can select the
        // same page again.
        outState.putInt(POSITION, mTabView.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Moves the pager to the saved index, and the TabLayout follows because setupWithViewPager
        // linked the two. A missing key yields 0, the first tab.
        mPagerView.setCurrentItem(savedInstanceState.getInt(POSITION));
    }
}
