/*
 * Pages a fixed set of three guide images in a ViewPager. It creates a full-size ImageView for
 * each page when the pager asks for one and removes that view when the page is dropped.
 */
package com.syvetro.zz.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvetro.zz.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    List<Integer> mList;

    public GuideAdapter() {
        mList = new ArrayList<>();
        mList.add(R.mipmap.bg_guide0);
        mList.add(R.mipmap.bg_guide1);
        mList.add(R.mipmap.bg_guide2);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a view matches only its
        // own key, by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        view.setImageResource(mList.get(position));
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after
        // notifyDataSetChanged instead of keeping the old views.
        return POSITION_NONE;
    }
}
