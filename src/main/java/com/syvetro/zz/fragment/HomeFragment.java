/*
 * Builds the home screen from a single home request. Most content, namely the banner carousel, a
 * promo image, a menu grid and a hot-product list, sits in a header view of a RecyclerView whose
 * own rows are the store list. Scrolling the list fades in the search bar background and divider,
 * using a distance computed in init from the banner and top bar heights. Banner and promo taps go
 * through go, which asks for login and then opens a screen chosen by the Banner's type. Banner
 * autoplay follows onStart and onStop, but only after banners have loaded.
 */
package com.syvetro.zz.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IFragment;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RecyclerViewOnScrolled;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UOperationType;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareListener;
import com.hy.um.share.UShareUtils;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.syvetro.zz.MainActivity;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.HomeAdapter;
import com.syvetro.zz.adapter.HomeMenuAdapter;
import com.syvetro.zz.adapter.HomeProductListAdapter;
import com.syvetro.zz.model.Banner;
import com.syvetro.zz.model.Brand;
import com.syvetro.zz.model.Home;
import com.syvetro.zz.model.Product;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.BannerImageLoader;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.LoginUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;
import com.syvetro.zz.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements IFragment, IU, View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, OnBannerListener, AdapterView.OnItemClickListener,
        OnItemClickListener {
    ApiUtils mApiUtils;

    // 请求视图
    RequestView mRequestView;

    // 搜索框背景视图
    View mBackgroundView;

    // 分割线视图
    View mLineView;

    // 轮播图视图
    com.youth.banner.Banner mBannerView;
    /**
     * Filled only by bindData. Its size gates autoplay in onStart and onStop, and OnBannerClick
     * indexes into it.
     */
    List<Banner> mBannerList = new ArrayList<>();

    // 推广视图
    ImageView mImageView;
    /**
     * First promo entry from the home data, null until data arrives, so promo taps before then do
     * nothing.
     */
    Banner mAd;

    // 滚动列表视图
    RecyclerViewOnScrolled mRecyclerView;

    // 商品列表适配器
    HomeProductListAdapter mProductAdapter;
    /**
     * Backing list shared with HomeProductListAdapter. The position in onItemClick(View, int)
     * indexes into it.
     */
    List<Product> mProductList = new ArrayList<>();

    // 品牌列表适配器
    List<Brand> mBrandList = new ArrayList<>();
    BaseQuickAdapter mBrandAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is non-empty only after bindData has run, and that needs init to have set
        // mBannerView. So before data arrives the banner is never touched.
        if (mBannerList.size() > 0) {
            mBannerView.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBannerList.size() > 0) {
            mBannerView.stopAutoPlay();
        }
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());

        ViewUtils.initStatusBar(view.findViewById(R.id.status_bar));

        // 请求视图
        mRequestView = view.findViewById(R.id.request);
        // Retry for empty and error states calls load(true), which shows the loading state again.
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

        // 搜索框背景视图
        mBackgroundView = view.findViewById(R.id.view_background);
        mLineView = view.findViewById(R.id.view_line);

        // 搜索框视图
        view.findViewById(R.id.text_search).setOnClickListener(this);

        // 滚动列表视图
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int size = ScreenUtils.dp2px(getContext(), 22);
        // Puts a 22dp gap, converted to pixels, into the decoration, with 1 as the last argument
        // where FindFragment passes 0.
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, size, 1));
        mBrandAdapter = new HomeAdapter(R.layout.item_home, mBrandList);
        mBrandAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mBrandAdapter);

        // 首页头布局
        View headerView = getLayoutInflater().inflate(R.layout.view_header_home, mRecyclerView, false);
        mBrandAdapter.addHeaderView(headerView);

        // 轮播图视图
        mBannerView = headerView.findViewById(R.id.banner);
        // Banner height follows screen width. For example, a 1080px-wide screen with a ratio of 2
        // would give 540px.
        int height = (int) (ScreenUtils.getScreenWidth(getContext()) / Constant.ASPECT_RATIO_HOME_BANNER);
        WidgetUtils.setWidgetHeight(mBannerView, height);
        mBannerView.setBannerAnimation(Transformer.DepthPage);
        mBannerView.setIndicatorGravity(7);
        mBannerView.setOnBannerListener(this);
        mBannerView.setImageLoader(new BannerImageLoader());

        // 菜单视图
        GridView gridView = headerView.findViewById(R.id.grid);
        gridView.setAdapter(new HomeMenuAdapter(getContext()));
        gridView.setOnItemClickListener(this);

        // 推广视图
        mImageView = headerView.findViewById(R.id.image);
        // Promo width is screen width minus 32dp. At 3x density that is 1080 - 96 = 984px, and the
        // height is that divided by the promo aspect ratio.
        int width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 32);
        WidgetUtils.setWidgetHeight(mImageView, (int) (width / Constant.ASPECT_RATIO_HOME_IMAGE));
        mImageView.setOnClickListener(this);

        // 商品列表视图
        ListView listView = headerView.findViewById(R.id.list);
        // Passing this makes product-row taps arrive in onItemClick(View, int).
        mProductAdapter = new HomeProductListAdapter(getContext(), mProductList, this);
        listView.setAdapter(mProductAdapter);
        headerView.findViewById(R.id.text_more).setOnClickListener(this);

        // The status bar height is counted only on API 21 and up. The top bar is that plus 56dp,
        // for example 72 + 168 = 240px at 3x.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = ScreenUtils.getStatusBarHeight();
        }
        int topHeight = statusBarHeight + ScreenUtils.dp2px(getContext(), 56);
        WidgetUtils.setWidgetHeight(mBackgroundView, topHeight);
        // Passes the banner height minus the top bar height as the view's height. With a 540px
        // banner and a 240px bar this is 300.
        mRecyclerView.setHeight(height - topHeight);
        mRecyclerView.setOnScrollListener(new RecyclerViewOnScrolled.OnScrollListener() {
            @Override
            public void onScrollChange(float alpha) {
                // A negative alpha makes the view reset its tracked vertical scroll. The value is
                // still applied to both views below.
                if (alpha < 0) {
                    mRecyclerView.resetScrollY();
                }
                mBackgroundView.setAlpha(alpha);
                mLineView.setAlpha(alpha);
            }
        });
    }

    @Override
    public void load(boolean b) {
        // b only switches the RequestView to LOADING. The request is made either way.
        if (b) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.home(new DialogCallback<Home>(getContext(), false) {
            @Override
            public void onResponse(Home result) {
                // A null body counts as empty. Any other body is bound, which hides the
                // RequestView.
                if (result == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(result);
                }
            }

            @Override
            public void onFailure(Result<Home> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-首页";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // Stays a no-op until bindData has found at least one promo entry.
                if (mAd != null) {
                    go(mAd);
                }
                break;

            case R.id.text_more:
                // Opens the product list titled 推荐商品 with "1" as its fourth argument.
                SwitchUtils.toProductList(getContext(), "推荐商品", "", "1", "", "", "", "", "");
                break;

            case R.id.text_search:
                SwitchUtils.toSearchProduct(getContext());
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        view.getId();
    }

    @Override
    public void OnBannerClick(int position) {
        // Banner positions line up with mBannerList because that same list was given to setImages.
        go(mBannerList.get(position));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Menu grid positions 0 to 4 each open one screen. Any other position does nothing.
        switch (i) {
            case 0:
                // 积分商品
                SwitchUtils.toProductList(getContext(), "全积分商品", "", "", "", "", "1", "", "");
                break;

            case 1:
                // 红包
                SwitchUtils.toRedPacket(getContext());
                break;

            case 2:
                // 快递代取
                SwitchUtils.toExpressDelivery(getContext(), "");
                break;

            case 3:
                // 会员
                SwitchUtils.toVip(getContext());
                break;

            case 4:
                // 我的积分
                SwitchUtils.toMyIntegral(getContext());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        final Product product = mProductList.get(i);
        switch (view.getId()) {
            case R.id.button_share:
                // The share request is issued only from onNext of the login interception.
                SwitchUtils.toLoginWithIntercept(getContext(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void onNext() {
                        // Shares with type "goods" and the goods_id as the second argument, where
                        // FindFragment uses "discover" and passes the post id as the third.
                        mApiUtils.share("goods", product.goods_id, "", new DialogCallback<Share>(getContext()) {
                            @Override
                            public void onResponse(Share result) {
                                User user = SharedUtils.getUser(HomeFragment.this.getContext());
                                UShareUtils.shareDialog(HomeFragment.this.getActivity(), result.title, result.desc, result.imageUrl, result.link + user.member_id, new UShareListener() {
                                    @Override
                                    public void onComplete(UPlatformType platform, UOperationType type, String error, String response, String struct, String trace) {
                                        // After a completed share only shareProduct is called, and
                                        // its response is ignored. No share count is kept on this
                                        // screen. Cancel and error do nothing.
                                        mApiUtils.shareProduct(product.goods_id, new DialogCallback<Object>(HomeFragment.this.getContext(), false) {
                                            @Override
                                            public void onResponse(Object result) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel(UPlatformType platform, UOperationType type) {

                                    }

                                    @Override
                                    public void onError(UPlatformType platform, UOperationType type) {

                                    }
                                });
                            }
                        });
                    }
                });
                break;

            case R.id.linear_content:
                SwitchUtils.toProduct(getContext(), product.goods_id);
                break;
        }
    }

    /**
     * Adds each section of the home data to the existing lists rather than clearing them. The
     * banner is given its images before start. Only the first ad entry is used, and with no ad the
     * promo image is hidden.
     */
    private void bindData(Home result) {
        mRequestView.setVisibility(View.GONE);

        mBannerList.addAll(result.banner);
        mBannerView.setImages(mBannerList);
        mBannerView.start();

        if (result.ad.size() > 0) {
            mAd = result.ad.get(0);
            mImageView.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayNormalImage(mAd.img, mImageView);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        mProductList.addAll(result.hot_goods);
        mProductAdapter.notifyDataSetChanged();

        mBrandList.addAll(result.store);
        mBrandAdapter.notifyDataSetChanged();
    }

    /**
     * Every route needs login first. The value's meaning depends on the type: a URL for h5, a
     * goods id for goods_detail, a post id for discover. The score type casts the host to
     * MainActivity and switches its tab, and a type that matches no branch does nothing.
     */
    private void go(final Banner model) {
        SwitchUtils.toLoginWithIntercept(getContext(), new LoginUtils.OnLoginListener() {
            @Override
            public void onNext() {
                if ("h5".equals(model.type)) {
                    SwitchUtils.toWeb(getContext(), "详情", model.value);
                } else if ("goods_detail".equals(model.type)) {
                    SwitchUtils.toProduct(getContext(), model.value);
                } else if ("discover".equals(model.type)) {
                    SwitchUtils.toFindDetail(getActivity(), model.value, SwitchUtils.REQUEST_CODE_FIND_DETAIL);
                } else if ("score".equals(model.type)) {
                    ((MainActivity) getActivity()).setCurrentTab(MainActivity.TAB_INTEGRAL);
                } else if ("vip".equals(model.type)) {
                    SwitchUtils.toVip(getContext());
                } else if ("express".equals(model.type)) {
                    SwitchUtils.toExpressDelivery(getContext(), "");
                } else if ("course".equals(model.type)) {
                    SwitchUtils.toCourse(getContext());
                } else if ("invite".equals(model.type)) {
                    SwitchUtils.toInviteFriend(getContext());
                }
            }
        });
    }


}
