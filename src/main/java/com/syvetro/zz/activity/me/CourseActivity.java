/*
 * Fetches the list of tutorial courses, adds one tab per course and shows the selected course's
 * h5Content URL in a WebView. A RequestView covers the content during loading, empty and error
 * states. Its empty and error buttons both call load(true) again.
 */
package com.syvetro.zz.activity.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Course;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.ViewUtils;

import java.util.List;

public class CourseActivity extends AppCompatActivity implements IActivity, IU, TabLayout.OnTabSelectedListener {

    TabLayout mTabView;
    WebView mWebView;

    RequestView mRequestView;

    List<Course> mList;

    ApiUtils mApiUtils;

    @Override
    public void init(Bundle bundle) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mRequestView = findViewById(R.id.request);
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mTabView = findViewById(R.id.tab);
        mTabView.addOnTabSelectedListener(this);
        mWebView = findViewById(R.id.web);
        ViewUtils.initWebView(this, mWebView, null);
    }

    @Override
    public void load(boolean firstLoad) {
        // Only a first load shows the loading state; the request itself is made either way.
        if (firstLoad)
            mRequestView.setRequestType(RequestView.RequestType.LOADING);

        mApiUtils.course(new DialogCallback<List<Course>>(this, false) {
            @Override
            public void onResponse(List<Course> data) {
                // A null list and an empty list are treated the same and show the empty state.
                if (data != null && data.size() != 0) {
                    bindData(data);
                } else {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                }
            }

            @Override
            public void onFailure(Result<List<Course>> response) {
                // super runs first so the default failure handling still happens before the error
                // view is shown.
                super.onFailure(response);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }

        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-新手教程";
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Uses the selected position as an index into mList, which works because tabs are added in
        // list order. Tabs exist only after bindData has set mList.
        mWebView.loadUrl(mList.get(mTabView.getSelectedTabPosition()).h5Content);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void bindData(List<Course> list) {
        mList = list;
        // Hides the request view so the tabs and web page become visible.
        mRequestView.setVisibility(View.GONE);
        for (Course course : mList) {
            // Tabs are added unselected, so no selection callbacks fire while the list is being
            // built.
            mTabView.addTab(mTabView.newTab().setText(course.title), false);
        }
        // No tab is selected after the loop, so the first one is selected explicitly.
        mTabView.getTabAt(0).select();
        mWebView.loadUrl(mList.get(0).h5Content);
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_course;
    }
}
