/*
 * Shows the points screen: a header with the member's points or a login link, a menu grid,
 * category tabs over a product grid, a weekly-offer grid, and a recommendation list below. init
 * builds all of these views and registers with EventBus; onDestroy unregisters. load calls score,
 * and bindData stores the result in mIntegral and fills every list and adapter from it. Tab
 * selection, the "more category" link and the grids all read mIntegral or the lists bindData
 * fills, so they hold data only after a successful load. A login event reloads the whole screen so
 * the member section matches the new state.
 */
package com.syvetro.zz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IFragment;
import com.hy.core.model.Result;
import com.hy.core.model.event.EventLogin;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RecyclerViewOnScrolled;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.IntegralAdapter;
import com.syvetro.zz.adapter.IntegralMenuAdapter;
import com.syvetro.zz.adapter.IntegralProductGridAdapter;
import com.syvetro.zz.model.Integral;
import com.syvetro.zz.model.IntegralCategory;
import com.syvetro.zz.model.IntegralRecommend;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分
 */
public class IntegralFragment extends Fragment implements IFragment, IU,
        View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        AdapterView.OnItemClickListener, TabLayout.OnTabSelectedListener {

    /**
     * recycler
     */
    RecyclerViewOnScrolled mRecyclerView;

    /**
     * 推荐列表
     */
    List<IntegralRecommend> mRecommendList = new ArrayList<>();

    /**
     * 推荐适配器
     */
    BaseQuickAdapter mRecommendAdapter;

    /**
     * 商品分类列表
     */
    List<Product> mCategoryList = new ArrayList<>();

    /**
     * 商品分类适配器
     */
    IntegralProductGridAdapter mCategoryAdapter;

    /**
     * 每周特惠列表
     */
    List<Product> mWeekList = new ArrayList<>();

    /**
     * 每周特惠适配器
     */
    IntegralProductGridAdapter mWeekAdapter;

    /**
     * 数据
     */
    Integral mIntegral;

    /**
     * api接口
     */
    ApiUtils mApiUtils;

    /**
     * requestView
     */
    RequestView mRequestView;

    /**
     * tab
     */
    TabLayout mTabView;

    /**
     * 日期
     */
    TextView mDateView;

    /**
     * 积分
     */
    TextView mIntegralView;

    /**
     * 积分等值
     */
    TextView mIntegralPriceView;

    /**
     * 登录
     */
    TextView mLoginView;

    /**
     * The layout is only inflated here; views are found and wired in init, which receives this
     * content view.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integral, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the registration done at the end of init.
        EventBus.getDefault().unregister(this);
    }

    /**
     * init must run before load, because load uses mApiUtils and mRequestView.
     */
    @Override
    public void init(View contentView, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());
        // 状态栏
        ViewUtils.initStatusBar(contentView.findViewById(R.id.status_bar));
        // 请求
        mRequestView = (RequestView) contentView.findViewById(R.id.request);
        // The empty and error states both offer a refresh that calls load(true), which puts the
        // request view back into its loading state.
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
        // 搜索
        contentView.findViewById(R.id.text_search).setOnClickListener(this);
        // recycler
        mRecyclerView = (RecyclerViewOnScrolled) contentView.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Recommendation rows are separated by 30 dp converted to pixels; the remaining
        // ItemDecoration arguments go as given.
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, ScreenUtils.dp2px(getContext(), 30.0F), 1));
        mRecommendAdapter = new IntegralAdapter(R.layout.item_integral, mRecommendList);
        mRecommendAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mRecommendAdapter);
        View headerView = getLayoutInflater().inflate(R.layout.view_header_integral, mRecyclerView, false);
        // The header scrolls with the recommendation list because it is added as the adapter's
        // header view, not placed in the layout.
        mRecommendAdapter.addHeaderView(headerView);
        // 高
        int height = (int) ((ScreenUtils.getScreenWidth(getContext())
                - ScreenUtils.dp2px(getContext(), 32.0F)) / Constant.ASPECT_RATIO_INTEGRAL_BACKGROUND);
        // The background height is the screen width minus 32 dp, divided by the aspect-ratio
        // constant. For example, on a 1080 px wide screen at density 3, 32 dp is 96 px, so the
        // height is 984 px divided by the ratio.
        WidgetUtils.setWidgetHeight(headerView.findViewById(R.id.relative_background), height);
        mDateView = (TextView) headerView.findViewById(R.id.text_date);
        mIntegralView = (TextView) headerView.findViewById(R.id.text_integral);
        mIntegralView.setOnClickListener(this);
        mIntegralPriceView = (TextView) headerView.findViewById(R.id.text_integral_price);
        mLoginView = (TextView) headerView.findViewById(R.id.text_login);
        ViewUtils.setTextView(mLoginView, false);
        mLoginView.setOnClickListener(this);
        headerView.findViewById(R.id.text_integral_detail).setOnClickListener(this);
        headerView.findViewById(R.id.text_integral_order).setOnClickListener(this);
        headerView.findViewById(R.id.text_look).setOnClickListener(this);
        GridView menuGridView = (GridView) headerView.findViewById(R.id.grid_menu);
        menuGridView.setAdapter(new IntegralMenuAdapter(getContext()));
        menuGridView.setOnItemClickListener(this);
        mTabView = (TabLayout) headerView.findViewById(R.id.tab);
        // The tab listener is added before any tabs exist, so the tabs bindData adds later fire
        // onTabSelected.
        mTabView.addOnTabSelectedListener(this);
        GridView categoryGridView = (GridView) headerView.findViewById(R.id.grid_category);
        mCategoryAdapter = new IntegralProductGridAdapter(getContext(), mCategoryList);
        categoryGridView.setAdapter(mCategoryAdapter);
        // The category, menu and week grids share one item listener, and onItemClick tells them
        // apart by the grid's id.
        categoryGridView.setOnItemClickListener(this);
        headerView.findViewById(R.id.text_more_category).setOnClickListener(this);
        GridView weekGridView = (GridView) headerView.findViewById(R.id.grid_week);
        mWeekAdapter = new IntegralProductGridAdapter(getContext(), mWeekList);
        weekGridView.setAdapter(mWeekAdapter);
        weekGridView.setOnItemClickListener(this);
        headerView.findViewById(R.id.text_more_week).setOnClickListener(this);
        // 事件订阅
        EventBus.getDefault().register(this);
    }

    /**
     * With refresh false the request view keeps its current state, and only the request is sent.
     */
    @Override
    public void load(boolean refresh) {
        // 顯示請求
        if (refresh) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.score(new DialogCallback<Integral>(getContext(), false) {

            @Override
            public void onResponse(Integral response) {
                // A null body shows the empty state; the previous mIntegral and lists are left as
                // they were.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<Integral> response) {
                // super.onFailure runs first, and the error state is set after it.
                super.onFailure(response);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        // For example, this gives "IntegralFragment-积分".
        return getClass().getSimpleName() + "-积分";
    }

    /**
     * The event is delivered on the main thread, so load may update views directly; it reloads
     * with refresh to redraw the member section after login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(EventLogin eventLogin) {
        load(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_login: { // 登录
                SwitchUtils.toLoginWithIntercept(getContext(), null);
                break;
            }
            case R.id.text_search: { // 搜索
                SwitchUtils.toSearchProduct(getContext());
                break;
            }
            // Tapping the points figure opens the detail screen; the separate text_integral_detail
            // link only shows a toast with its id.
            case R.id.text_integral: { // 明细
                SwitchUtils.toIntegralDetail(getContext());
                break;
            }
            case R.id.text_integral_detail: { // 明细
                ToastUtils.info(getContext(), "text_integral_detail");
                break;
            }
            case R.id.text_integral_order: { // 订单
                ToastUtils.info(getContext(), "text_integral_order");
                break;
            }
            case R.id.text_look: { // 我的积分
                SwitchUtils.toMyIntegral(getContext());
                break;
            }
            case R.id.text_more_category: { // 更多分类
                // Tabs are built from mIntegral.category in the same order, so the selected tab
                // position indexes that list. Before bindData, or with no categories, there is
                // none.
                if (mTabView.getSelectedTabPosition() < 0) break;
                IntegralCategory data = mIntegral.category.get(mTabView.getSelectedTabPosition());
                // 跳转商品列表
                SwitchUtils.toProductList(getContext(), data.title, "", "", "", data.value, "", "", "");
                break;
            }
            // The weekly list is opened through the fourth product-list argument, "1", with no
            // category value.
            case R.id.text_more_week: { // 更多每周特惠
                SwitchUtils.toProductList(getContext(), "每周特惠", "", "", "1", "", "", "", "");
                break;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the image open a product list, filtered by the recommendation's cat_id and
        // titled with its cat_name.
        if (view.getId() == R.id.image) { // 图片
            IntegralRecommend data = mRecommendList.get(position);
            SwitchUtils.toProductList(getContext(), data.cat_name, "", "", "", "", "", data.cat_id, "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (parent.getId()) {
            case R.id.grid_category: { // 商品分类
                Product data = mCategoryList.get(position);
                SwitchUtils.toProduct(getContext(), data.goods_id);
                break;
            }
            case R.id.grid_menu: { // 菜单
                // Only the first menu cell opens a list, with "1" in the sixth argument; every
                // other cell shows a "coming soon" toast.
                if (position == 0) { // 全积分商品
                    SwitchUtils.toProductList(getContext(), "全积分商品", "", "", "", "", "1", "", "");
                } else { // 其他
                    ToastUtils.info(getContext(), "敬请期待");
                }
                break;
            }
            case R.id.grid_week: { // 商品每周特惠
                Product data = mWeekList.get(position);
                SwitchUtils.toProduct(getContext(), data.goods_id);
                break;
            }
        }
    }

    /**
     * The tab position indexes mIntegral.category, because bindData adds one tab per category in
     * list order; mIntegral must already be set when a tab is selected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        mCategoryList.clear();
        mCategoryList.addAll(mIntegral.category.get(position).goods);
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 绑定数据
     *
     * @param result 数据源
     */
    private void bindData(Integral result) {
        // mIntegral must be assigned before tabs are added, because adding the first tab as
        // selected calls onTabSelected, which reads mIntegral.category.
        mIntegral = result;
        mRequestView.setVisibility(View.GONE);
        // is_login "1" shows the total score and its money value and hides the login link; any
        // other value clears both and shows the link.
        if ("1".equals(mIntegral.member.is_login)) {
            mIntegralView.setText(mIntegral.member.total_score);
            mIntegralPriceView.setText(MessageFormat.format("积分等值≈{0}元", mIntegral.member.score_price));
            mLoginView.setVisibility(View.GONE);
        } else {
            mIntegralView.setText("");
            mIntegralPriceView.setText("");
            mLoginView.setVisibility(View.VISIBLE);
        }
        // 分类
        mTabView.removeAllTabs();
        for (int i = 0; i < mIntegral.category.size(); i++) {
            IntegralCategory item = mIntegral.category.get(i);
            mTabView.addTab(mTabView.newTab().setText(item.title), i == 0);
        }
        // The grid is refilled from the first category after the tabs are built, which matches the
        // tab selected at index 0; with no categories it stays empty.
        mCategoryList.clear();
        if (mIntegral.category.size() > 0) {
            mCategoryList.addAll(mIntegral.category.get(0).goods);
        }
        mCategoryAdapter.notifyDataSetChanged();
        // 每周特惠
        mWeekList.clear();
        // The weekly-offer and recommendation lists are replaced in full on each load, not merged.
        mWeekList.addAll(mIntegral.week_discount);
        mWeekAdapter.notifyDataSetChanged();
        // 推荐
        mRecommendList.clear();
        mRecommendList.addAll(mIntegral.catList);
        mRecommendAdapter.notifyDataSetChanged();
    }

}
