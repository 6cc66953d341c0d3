/*
 * Shows the first-launch guide pages and lets the user enter the app from the last page. The enter
 * button is visible only while the last page is selected. Tapping it clears the first-launch flag
 * through SharedUtils, opens the main screen with type 0 and closes this screen.
 */
package com.syvetro.zz;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.hy.core.base.IActivity;
import com.hy.um.app.IU;
import com.syvetro.zz.adapter.GuideAdapter;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

/**
 * First-launch guide: the pages of GuideAdapter, with a button on the last page that enters the
 * app. Entering ends the first-launch state, so the privacy notice and this guide show only once.
 */
public class GuideActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    ViewPager mPagerView;
    View mEnterView;

    @Override
    public int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    public boolean displayBackMenu() {
        return false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPagerView = findViewById(R.id.pager);
        mEnterView = findViewById(R.id.button_ok);
        mEnterView.setOnClickListener(this);

        final GuideAdapter adapter = new GuideAdapter();
        mPagerView.setAdapter(adapter);
        // ViewPager does not call onPageSelected for the page shown when the adapter is set, so on
        // the first page the button's visibility comes from the layout until the user swipes.
        mPagerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The way in shows on the last page only.
                mEnterView.setVisibility(position == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void load(boolean init) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-引导页";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok: // 立即体验
                // The flag is written before leaving, and finish keeps back from returning to this
                // screen.
                SharedUtils.setFirst(this, false);
                SwitchUtils.toMain(this, 0);
                finish();
                break;
        }
    }
}
