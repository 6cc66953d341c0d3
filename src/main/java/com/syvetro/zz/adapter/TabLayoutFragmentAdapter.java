/*
 * Serves the caller's fragment list as pager pages and the title list, index for index, as tab
 * titles.
 */
package com.syvetro.zz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of fragments with a title each, for TabLayout.setupWithViewPager. The pages are the
 * caller's own fragment instances (callers keep the list and reach into it), paired with the
 * titles by index.
 */
public class TabLayoutFragmentAdapter extends FragmentPagerAdapter {

    List<String> mTitleList;
    List<Fragment> mFragmentList;

    public TabLayoutFragmentAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        super(fm);
        mTitleList = titleList;
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The count follows only the fragment list, so the title list needs at least as many
        // entries, or getPageTitle throws for the extra pages.
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
