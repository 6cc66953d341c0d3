/*
 * Shows the user's points screen: avatar, current score and total score in a header, and a list of
 * IntegralExplainItem rows from ApiUtils.scoreExplain. A title background and a divider line fade
 * in as the scroll view reports scroll progress. Their alpha is set straight from the reported
 * fraction. load drives the RequestView loading, empty and error states, and bindData fills the
 * header and list, then scrolls back to the top. The detail link opens the points detail screen.
 */
package com.syvetro.zz.activity.me;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ListViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.core.view.ScrollViewOnScrolled;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.MyIntegralAdapter;
import com.syvetro.zz.model.IntegralExplain;
import com.syvetro.zz.model.IntegralExplainItem;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends AppCompatActivity implements IActivity,
        IU, View.OnClickListener {

    RequestView mRequestView;
    View mBackgroundView;
    ScrollViewOnScrolled mScrollView;
    View mLineView;
    ImageView mImageView;
    TextView mIntegralView;
    TextView mIntegralCountView;
    ListViewNoSlide mListView;

    ApiUtils mApiUtils;
    MyIntegralAdapter mAdapter;
    /**
     * The adapter is built on this same list object, so bindData appends to it and then notifies
     * the adapter.
     */
    List<IntegralExplainItem> mList = new ArrayList<>();

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        //设置状态栏字体颜色
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        // Sets up the status bar view after the status bar text colour has been switched by the
        // line above.
        ViewUtils.initStatusBar(findViewById(R.id.status_bar));
        //请求View
        mRequestView = (RequestView) findViewById(R.id.request);
        // The empty and error states both retry with load(true).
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
        mBackgroundView = findViewById(R.id.view_background);
        mLineView = findViewById(R.id.view_line);
        mScrollView = (ScrollViewOnScrolled) findViewById(R.id.scroll);
        mImageView = (ImageView) findViewById(R.id.image);
        mIntegralView = (TextView) findViewById(R.id.text_integral);
        mIntegralCountView = (TextView) findViewById(R.id.text_integral_count);
        //点击
        findViewById(R.id.text_detail).setOnClickListener(this);
        //列表
        mListView = (ListViewNoSlide) findViewById(R.id.list);
        mAdapter = new MyIntegralAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        //透明度逐渐改变
        int statusBar = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : ScreenUtils.getStatusBarHeight();
        int dp = ScreenUtils.dp2px(this, 56);
        // The fading background covers the status bar plus 56dp. For example, a 72px status bar
        // with 56dp at 168px gives 240px.
        WidgetUtils.setWidgetHeight(mBackgroundView, statusBar + dp);
        mScrollView.setOnScrollListener(new ScrollViewOnScrolled.OnScrollListener() {
            @Override
            public void onScrollChange(float percent) {
                // The percent value is used directly as alpha. At 0 the background and line are
                // transparent, and as it nears 1 they become opaque.
                mBackgroundView.setAlpha(percent);
                mLineView.setAlpha(percent);
            }

            // Reaching the bottom triggers nothing here.
            @Override
            public void onScrollBottom() {

            }
        });
    }

    @Override
    public void load(boolean showLoading) {
        if (showLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.scoreExplain(new DialogCallback<IntegralExplain>(this, false) {
            @Override
            public void onResponse(IntegralExplain response) {
                // A null response shows the empty state with its retry button.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<IntegralExplain> result) {
                // The callback's failure handling runs first, then the error state with retry is
                // shown.
                super.onFailure(result);
                //重新设置
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-我的积分";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_detail:
                //详情
                SwitchUtils.toIntegralDetail(this);
                break;
        }
    }

    private void bindData(IntegralExplain response) {
        mRequestView.setVisibility(View.GONE);
        //头像
        ImageLoadUtils.displayNormalImage(response.member.headimg, mImageView);
        //积分
        mIntegralView.setText(response.member.score);
        // score is set as text directly, while score_total is placed inside the "total points"
        // label.
        mIntegralCountView.setText(MessageFormat.format("累计积分: {0}", response.member.score_total));
        //设置list
        mList.addAll(response.list);
        // Rows are appended to the shared list, and the adapter is told to redraw them.
        mAdapter.notifyDataSetChanged();
        //滚动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 20ms later on the main thread, after the list change has been posted, and
                // scrolls the page back to the top.
                mScrollView.smoothScrollTo(0, 0);
            }
        }, 20);
    }

    @Override
    public boolean displayBackMenu() {
        // A back menu is shown on this screen.
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_integral;
    }

}
