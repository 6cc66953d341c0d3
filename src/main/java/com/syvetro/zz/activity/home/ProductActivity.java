/*
 * Shows one product's detail page and lets the user pick a variant, then add it to the cart or buy
 * it. init wires the views and starts location once permissions are granted. load fetches a
 * ProductDetail, and bindData fills the page and resets mPosition to one -1 per attribute. The
 * selection dialog is built on first use, and its adapter callback writes chosen value indexes
 * into mPosition. getUnSelectHint, getSelectHint, getSku and getProductImage read mPosition to
 * build hint text, find the matching SKU and pick an image. checkProduct uses those results to
 * call add, which posts an EventCar, or to open checkout, so bindData must have run before any
 * dialog or purchase path.
 */
package com.syvetro.zz.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.PermissionUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ListViewNoSlide;
import com.hy.core.view.ProgressWebView;
import com.hy.core.view.RequestView;
import com.hy.core.view.ScrollViewOnScrolled;
import com.hy.core.view.flow.FlowLayout;
import com.hy.core.view.flow.TagAdapter;
import com.hy.core.view.flow.TagFlowLayout;
import com.hy.map.LocationUtils;
import com.hy.um.app.IU;
import com.hy.um.share.UOperationType;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareListener;
import com.hy.um.share.UShareUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.ProductAttrAdapter;
import com.syvetro.zz.adapter.ProductCommentXAdapter;
import com.syvetro.zz.adapter.ProductServiceAdapter;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.model.ProductAttr;
import com.syvetro.zz.model.ProductAttrValue;
import com.syvetro.zz.model.ProductBanner;
import com.syvetro.zz.model.ProductDetail;
import com.syvetro.zz.model.ProductMake;
import com.syvetro.zz.model.ProductService;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.User;
import com.syvetro.zz.model.event.EventCar;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.BannerImageLoader;
import com.syvetro.zz.util.LoginUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;
import com.syvetro.zz.view.CountView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own banner, scroll, click and location listener, so every callback below
 * reads and writes the same fields.
 */
public class ProductActivity extends AppCompatActivity implements IActivity, IU, OnBannerListener, ScrollViewOnScrolled.OnScrollListener, View.OnClickListener, LocationUtils.OnLocationListener {
    /* 权限 */
    private static final String[] PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    RequestView mRequestView;
    View mBackgroundView;
    View mLineView;
    ScrollViewOnScrolled mScrollView;
    Banner mBannerView;
    TextView mPriceView;
    TextView mIntegralView;
    TextView mVolumeView;
    TextView mOldPriceView;
    TextView mNameView;
    TextView mDescribeView;
    TextView mLocationView;
    TextView mServiceView;
    LinearLayout mServiceParentView;
    TextView mSkuView;
    TagFlowLayout mFlowView;
    TextView mCommentView;
    ListViewNoSlide mListView;
    TextView mShopView;
    TextView mShopDescribeView;
    TextView mShopServiceView;
    TextView mShopSendView;
    TextView mCollectView;
    ProgressWebView mWebView;

    // 数据类
    ApiUtils             mApiUtils;
    /**
     * Stays null until the first successful response reaches bindData. The click handlers that
     * depend on it check for null first.
     */
    ProductDetail        mProductDetail;
    /**
     * Auto-play is started and stopped in onStart and onStop only when this list is non-empty, so
     * nothing plays before bindData has filled it.
     */
    List<ProductBanner>  mBannerList   = new ArrayList<>();
    /**
     * Built on first show and reused afterwards; a later bindData does not rebuild it, so it keeps
     * the service list it was built with.
     */
    Dialog               mServiceDialog;
    /**
     * Built once by showSelectDialog and reused. Its attribute adapter is bound to the attr list
     * present at that first build.
     */
    Dialog               mSelectDialog;
    /**
     * Holds one entry per element of mProductDetail.attr, in the same order. -1 means no value is
     * chosen yet; any other number is an index into that attribute's value list. For example, with
     * attributes colour and size, [-1, 2] means the third size is picked and no colour is.
     */
    List<Integer>        mPosition     = new ArrayList<>();
    LocationUtils        mLocationUtils;
    /**
     * Only the first usable location fix writes to mLocationView; later fixes are ignored.
     */
    boolean              mFirstLocation = true;

    // 控件
    ImageView mDialogImageView;

    TextView mDialogPriceView;

    TextView mDialogIntegralView;

    TextView mDialogInventoryView;

    TextView mDialogLocationView;

    /**
     * Null until showSelectDialog runs. checkProduct and updatePrice use it, and they are reached
     * only from the dialog's buttons or after it is built.
     */
    CountView mDialogCountView;

    // 商品ID
    String mGoodsId;

    /**
     * Handles the address picker's result. It stores the returned Address on the detail, shows its
     * district in the dialog, and keeps a compact area name. It then rebuilds the summary line the
     * same three ways bindData and the selection callback do.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER && resultCode == RESULT_OK) {
            // 地址
            Bundle bundle = data.getBundleExtra("data");
            Address address = bundle.getParcelable("address");
            mProductDetail.address = address;
            mDialogLocationView.setText(mProductDetail.address.district);
            // 紧凑显示
            String area = mProductDetail.address.district;
            // The area is shortened to the last space-separated word: a district "A B C" becomes
            // "C".
            if (area.contains(" ")) {
                String[] split = area.split(" ");
                // A district made only of spaces splits into an empty array; the length check
                // leaves area unchanged in that case.
                if (split.length != 0) { area = split[split.length - 1]; }
            }
            mProductDetail.address.area = area;
            // 已选信息更新
            String unSelectHint = getUnSelectHint();
            // The marker means the product has no attributes, so only the destination is shown.
            if ("NO!!!".equals(unSelectHint)) {
                mSkuView.setText("配送至 " + area);
            } else {
                if (TextUtils.isEmpty(unSelectHint)) {
                    mSkuView.setText("配送至 " + area + "    已选 " + getSelectHint());
                } else {
                    mSkuView.setText("配送至 " + area + "    请选择 " + unSelectHint);
                }
            }
        }
        // Runs for every request code, so the share library still receives results that are not
        // address picks.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override public void onStart() {
        super.onStart();
        // Auto-play is only started once banner images exist.
        if (mBannerList.size() > 0) { mBannerView.startAutoPlay(); }
    }

    @Override public void onStop() {
        super.onStop();
        if (mBannerList.size() > 0) { mBannerView.stopAutoPlay(); }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        UShareUtils.release(this);
        // Releases the LocationUtils created in init.
        mLocationUtils.onDestroy();
    }

    @Override public int getContentView() {
        return R.layout.activity_product;
    }

    /**
     * Expects a "data" bundle extra carrying "goods_id". Views are looked up before any listener
     * is attached. The permission check comes last, because its callback starts location through
     * mLocationUtils, which must already exist.
     */
    @Override public void init(Bundle savedInstanceState) {
        mGoodsId = getIntent().getBundleExtra("data").getString("goods_id");
        // 数据类
        mApiUtils = new ApiUtils(this);
        // 状态栏设置暗色模式
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        // 标题栏适配
        ViewUtils.initStatusBar(findViewById(R.id.status_bar));
        // 请求
        mRequestView = findViewById(R.id.request);
        // The empty and error states both retry with load(true), which shows the loading state
        // again.
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override public void onClick(View v) {
                load(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override public void onClick(View v) {
                load(true);
            }
        });
        // 找到布局
        mBackgroundView = findViewById(R.id.view_background);
        mLineView = findViewById(R.id.view_line);
        mScrollView = findViewById(R.id.scroll);
        mBannerView = findViewById(R.id.banner);
        mPriceView = findViewById(R.id.text_price);
        mIntegralView = findViewById(R.id.text_integral);
        mVolumeView = findViewById(R.id.text_volume);
        mOldPriceView = findViewById(R.id.text_old_price);
        // 添加删除线、消除锯齿
        ViewUtils.setTextView(mOldPriceView, true);
        mNameView = findViewById(R.id.text_name);
        mDescribeView = findViewById(R.id.text_describe);
        mLocationView = findViewById(R.id.text_location);
        mServiceView = findViewById(R.id.text_service);
        mServiceParentView = findViewById(R.id.linear_service);
        mSkuView = findViewById(R.id.text_sku);
        mFlowView = findViewById(R.id.flow);
        mCommentView = findViewById(R.id.text_comment);
        mListView = findViewById(R.id.list);
        mShopView = findViewById(R.id.text_shop);
        mShopDescribeView = findViewById(R.id.text_shop_describe);
        mShopServiceView = findViewById(R.id.text_shop_service);
        mShopSendView = findViewById(R.id.text_shop_send);
        mCollectView = findViewById(R.id.text_collect);
        mWebView = findViewById(R.id.web);
        // 初始化WebView
        ViewUtils.initWebView(this, mWebView, null);
        // Banner
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Sets the banner height equal to the screen width, making it square.
        WidgetUtils.setWidgetHeight(mBannerView, screenWidth);
        mBannerView.setBannerAnimation(Transformer.DepthPage);
        mBannerView.setBannerStyle(2);
        mBannerView.setIndicatorGravity(7);
        mBannerView.setOnBannerListener(this);
        mBannerView.setImageLoader(new BannerImageLoader());
        // 背景透明到不透明区间的距离
        int statusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ScreenUtils.getStatusBarHeight() : 0;
        int space = statusBar + ScreenUtils.dp2px(this, 56);
        WidgetUtils.setWidgetHeight(mBackgroundView, space);
        // 监听滚动的高度
        mScrollView.setHeight(screenWidth - space);
        mScrollView.setOnScrollListener(this);
        // 点击
        mServiceParentView.setOnClickListener(this);
        mSkuView.setOnClickListener(this);
        mFlowView.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mShopView.setOnClickListener(this);
        findViewById(R.id.text_phone).setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        findViewById(R.id.text_car).setOnClickListener(this);
        findViewById(R.id.text_add).setOnClickListener(this);
        findViewById(R.id.text_buy).setOnClickListener(this);
        // 定位
        mLocationUtils = new LocationUtils(this, this);
        // 权限判断
        PermissionUtils.checkPermission(this, PERMISSION_LIST, new PermissionUtils.OnPermissionListener() {
            @Override public void onPermissionResult(boolean result) {
                if (result) {
                    mLocationUtils.startMoreLocation();
                } else {
                    DialogUtils.showPermissionDialog(ProductActivity.this, true, getString(R.string.app_name) + " 需要\n读写手机存储\n访问手机信息\n访问位置信息");
                }
            }
        });
    }

    /**
     * With showDialog true, the request view is made visible in its loading state. With false, the
     * current content stays while the request runs. A null body switches to the empty state; a
     * failure runs the callback's default handling and then shows the error state.
     */
    @Override public void load(boolean showDialog) {
        if (showDialog) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        // 请求
        mApiUtils.productDetail(mGoodsId, new DialogCallback<ProductDetail>(this, false) {
            @Override public void onResponse(ProductDetail response) {
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override public void onFailure(Result<ProductDetail> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override public boolean displayBackMenu() {
        return true;
    }

    @Override public String getViewName() {
        return getClass().getSimpleName() + "-商品详情";
    }

    /**
     * Banner taps have no action.
     */
    @Override public void OnBannerClick(int position) {

    }

    /**
     * The background and divider fade together with the scroll alpha. The title only appears when
     * alpha is exactly 1, so it stays blank while the band is partly transparent.
     */
    @Override public void onScrollChange(float alpha) {
        // 透明度
        mBackgroundView.setAlpha(alpha);
        mLineView.setAlpha(alpha);
        getSupportActionBar().setTitle(alpha == 1 ? "商品详情" : "");
    }

    @Override public void onScrollBottom() {

    }

    /**
     * Also receives the dialog's location, add and buy clicks, because showSelectDialog registers
     * this activity as their listener.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            // 服务
            case R.id.linear_service:
                if (mProductDetail != null) { showServiceDialog(); }
                break;
            // 选择规格
            case R.id.text_sku:
            case R.id.flow:
            case R.id.text_add:
            case R.id.text_buy:
                // The dialogs are built from the detail: before it has loaded, a tap does nothing.
                if (mProductDetail != null) { showSelectDialog(); }
                break;
            // 选择配送地址
            case R.id.dialog_text_location:
                SwitchUtils.toAddressManager(this, "请选择收货地址", true, SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER);
                break;
            // 商品评论
            case R.id.text_comment:
                // The comment count is a string parsed with Integer.valueOf. If the detail has not
                // loaded or the count is zero, only a toast is shown.
                if (mProductDetail != null && Integer.valueOf(mProductDetail.goods.evaluation_count) > 0) {
                    SwitchUtils.toProductCommentList(this, mGoodsId);
                } else {
                    ToastUtils.info(ProductActivity.this, "暂无商品评论");
                }
                break;
            // 店铺
            case R.id.text_shop:
                if (mProductDetail != null) { SwitchUtils.toProductList(this, mProductDetail.seller.shop_name, "", "", "", "", "", "", mProductDetail.seller.seller_id); }
                break;
            // 电话
            case R.id.text_phone:
                SwitchUtils.toService(this);
                break;
            // 收藏
            case R.id.text_collect:
                // A logged-out user is sent to login, and afterwards the detail is reloaded
                // instead of collected, since the collection flag comes with the detail. A
                // logged-in user toggles the collection straight away.
                if (!SharedUtils.isLogin(this)) {
                    SwitchUtils.toLoginWithIntercept(this, new LoginUtils.OnLoginListener() {
                        @Override public void onNext() {
                            load(true);
                        }
                    });
                } else {
                    collect();
                }
                break;
            // 购物车
            case R.id.text_car:
                SwitchUtils.toLoginWithIntercept(this, new LoginUtils.OnLoginListener() {
                    @Override public void onNext() {
                        // Type 2 opens the main screen on its cart tab.
                        SwitchUtils.toMain(ProductActivity.this, 2);
                    }
                });
                break;
            // 添加购物车
            case R.id.dialog_text_add:
                checkProduct(true);
                break;
            // 购买
            case R.id.dialog_text_buy:
                checkProduct(false);
                break;
        }
    }

    /**
     * Fixes with no city are skipped. The first usable one shows "province city" in the page's
     * location line.
     */
    @Override public void onLocationChanged(AMapLocation location) {
        if (location == null) { return; }
        if (TextUtils.isEmpty(location.getCity())) { return; }
        // 省
        String province = location.getProvince();
        // 市
        String city = location.getCity();
        // 需要第一次定位，不要重复定位
        if (mFirstLocation) {
            mFirstLocation = false;
            mLocationView.setText(province + " " + city);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_product, menu);
        return true;
    }

    /**
     * Sharing requires login. It then fetches a Share record for this goods id, appends the user's
     * member_id to the link and opens the share sheet. A completed share is reported with
     * shareProduct; cancel and error do nothing.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            SwitchUtils.toLoginWithIntercept(this, new LoginUtils.OnLoginListener() {
                @Override public void onNext() {
                    mApiUtils.share("goods", mGoodsId, "", new DialogCallback<Share>(ProductActivity.this) {
                        @Override public void onResponse(Share response) {
                            User user = SharedUtils.getUser(ProductActivity.this);
                            UShareUtils.shareDialog(ProductActivity.this, response.title, response.desc, response.imageUrl, response.link + user.member_id, new UShareListener() {
                                @Override public void onComplete(UPlatformType platformType, UOperationType operationType, String title, String desc, String image, String url) {
                                    mApiUtils.shareProduct(mGoodsId, new DialogCallback<Object>(ProductActivity.this, false) {
                                        @Override public void onResponse(Object response) {

                                        }
                                    });
                                }

                                @Override public void onCancel(UPlatformType platformType, UOperationType operationType) {

                                }

                                @Override public void onError(UPlatformType platformType, UOperationType operationType) {

                                }
                            });
                        }
                    });
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every view on the page is filled from the response. mPosition must be reset before
     * getUnSelectHint runs below, because that method walks mPosition against attr by index.
     */
    private void bindData(ProductDetail productDetail) {
        mProductDetail = productDetail;
        mPosition.clear();
        // One -1 per attribute, so mPosition always has the same size as attr and no value starts
        // out selected.
        for (ProductAttr ignored : mProductDetail.attr) { mPosition.add(-1); }
        // 隐藏
        mRequestView.setVisibility(View.GONE);
        // 轮播图
        mBannerList.clear();
        mBannerList.addAll(mProductDetail.banner);
        mBannerView.setImages(mBannerList);
        // start() must follow setImages to show the new list.
        mBannerView.start();
        // 金额积分
        mPriceView.setText(mProductDetail.goods.price);
        mIntegralView.setText(mProductDetail.goods.score);
        mVolumeView.setText(MessageFormat.format("销量: {0}", mProductDetail.goods.salenum));
        mOldPriceView.setText(MessageFormat.format("￥{0}", mProductDetail.goods.market_price));
        // 名称
        mNameView.setText(mProductDetail.goods.name);
        // 描述
        mDescribeView.setText(mProductDetail.goods.subtitle);
        mDescribeView.setVisibility(TextUtils.isEmpty(mProductDetail.goods.subtitle) ? View.GONE : View.VISIBLE);
        // 服务
        mServiceParentView.setVisibility(mProductDetail.goods_service.size() == 0 ? View.GONE : View.VISIBLE);
        // Service titles are joined with two spaces for the one-line summary. The whole row is
        // hidden when the service list is empty.
        StringBuffer service = new StringBuffer();
        for (ProductService ps : mProductDetail.goods_service) {
            service.append(ps.title).append("  ");
        }
        mServiceView.setText(service.toString());
        // 已选属性
        String region = TextUtils.isEmpty(mProductDetail.address.address_id) ? "配送至" : "配送至 " + mProductDetail.address.area;
        // Right after a reset, nothing is selected, so for a product with attributes this lists
        // every spec name. For a product without attributes, the hint is empty.
        String hint = "NO!!!".equals(getUnSelectHint()) ? "" : "请选择 " + getUnSelectHint();
        mSkuView.setText(region + "    " + hint);
        // 规格
        if (mProductDetail.attr == null || mProductDetail.attr.size() == 0) {
        } else {
            ProductAttr productAttr = mProductDetail.attr.get(0);
            if (productAttr.value == null || productAttr.value.size() == 0) {
            } else {
                List<ProductAttrValue> list = new ArrayList<>();
                // At most the first four values become tags, shown as text when is_img is "0" and
                // as images otherwise. A summary tag follows: six colours give four tags plus
                // "共6种颜色选择".
                for (int i = 0; i < productAttr.value.size(); i++) {
                    if (i < 4) {
                        ProductAttrValue pav = productAttr.value.get(i);
                        if ("0".equals(productAttr.is_img)) {
                            list.add(new ProductAttrValue(pav.title, ""));
                        } else {
                            list.add(new ProductAttrValue("", pav.img));
                        }
                    }
                }
                list.add(new ProductAttrValue("共" + productAttr.value.size() + "种" + productAttr.spec_name + "选择", ""));
                mFlowView.setVisibility(View.VISIBLE);
                mFlowView.setAdapter(new TagAdapter<ProductAttrValue>(list) {
                    @Override public View getView(FlowLayout parent, int position, ProductAttrValue attr) {
                        // The choice is made by the tag's img field, so the summary tag, whose img
                        // is empty, always renders as text.
                        if (TextUtils.isEmpty(attr.img)) {
                            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_attr_text, mFlowView, false);
                            tv.setText(attr.title);
                            return tv;
                        } else {
                            ImageView iv = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_attr_image, mFlowView, false);
                            ImageLoadUtils.displayNormalImage(attr.img, iv);
                            return iv;
                        }
                    }
                });
                mFlowView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override public boolean onTagClick(View view, int position, FlowLayout parent) {

                        // Any tap on a tag opens the selection dialog; the tapped value is not
                        // preselected.
                        showSelectDialog();
                        return false;
                    }
                });
            }
        }
        // 评论
        mCommentView.setText(MessageFormat.format("共{0}条", mProductDetail.goods.evaluation_count));
        mListView.setAdapter(new ProductCommentXAdapter(this, mProductDetail.evaluation));
        // 店铺
        mShopView.setText(mProductDetail.seller.shop_name);
        mShopDescribeView.setText(mProductDetail.seller.descriptionAvg);
        mShopServiceView.setText(mProductDetail.seller.serviceAvg);
        mShopSendView.setText(mProductDetail.seller.speedAvg);
        // 详情
        mWebView.loadUrl(mProductDetail.content_url + "?goods_id=" + mGoodsId);
        // 收藏
        updateCollect();
    }

    /**
     * Shows the full-width bottom sheet listing the services, built only on its first call. The OK
     * button just dismisses it.
     */
    private void showServiceDialog() {
        if (mServiceDialog == null) {
            //1.得到contentView
            View contentView = View.inflate(this, R.layout.dialog_product_service, null);
            mServiceDialog = new Dialog(this, R.style.DialogBottomStyle);
            mServiceDialog.setCancelable(true);
            mServiceDialog.setCanceledOnTouchOutside(true);
            mServiceDialog.setContentView(contentView);
            mServiceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mServiceDialog.getWindow().setGravity(Gravity.BOTTOM);
            ListView listView = contentView.findViewById(R.id.list);
            listView.setAdapter(new ProductServiceAdapter(this, mProductDetail.goods_service));
            contentView.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mServiceDialog.dismiss();
                }
            });
        }
        //显示dialog
        mServiceDialog.show();
    }

    /**
     * Builds the bottom selection sheet on first call and reuses it afterwards. mDialogCountView
     * is assigned before the default updatePrice call, because updatePrice sets its maximum. When
     * a saved address exists, it is shown in full as province, city and area.
     */
    private void showSelectDialog() {
        if (mSelectDialog == null) {
            //1.得到contentView
            View contentView = View.inflate(this, R.layout.dialog_product, null);
            //2.找到控件
            mDialogImageView = contentView.findViewById(R.id.image);
            mDialogPriceView = contentView.findViewById(R.id.text_price);
            mDialogIntegralView = contentView.findViewById(R.id.text_integral);
            mDialogInventoryView = contentView.findViewById(R.id.text_inventory);
            // 定位
            mDialogLocationView = contentView.findViewById(R.id.dialog_text_location);
            mDialogLocationView.setOnClickListener(this);
            if (!TextUtils.isEmpty(mProductDetail.address.address_id)) {
                mDialogLocationView.setText(mProductDetail.address.province + " " + mProductDetail.address.city + " " + mProductDetail.address.area);
            }
            //3.规格列表
            ListViewNoSlide listView = contentView.findViewById(R.id.list);
            ProductAttrAdapter productAttrAdapter = new ProductAttrAdapter(this, mProductDetail.attr, new ProductAttrAdapter.OnSelectedListener() {
                // 位置 规格的位置  属性的属性
                @Override public void onSelected(int position, int positionSecond) {
                    // position is an int, so this removes by index. The add that follows puts the
                    // new value back in the same slot, keeping mPosition's size and order.
                    mPosition.remove(position);
                    mPosition.add(position, positionSecond);
                    // 统一处理
                    // 区域
                    String regions;
                    if (TextUtils.isEmpty(mProductDetail.address.address_id)) {
                        regions = "配送至";
                    } else {
                        regions = "配送至 " + mProductDetail.address.area;
                    }
                    String unSelectHint = getUnSelectHint();
                    if (TextUtils.isEmpty(unSelectHint)) {
                        CharSequence selectHint = getSelectHint();
                        mSkuView.setText(regions + "    已选 " + selectHint);
                        // 数据
                        ProductMake sku = getSku();
                        if (sku != null) {
                            updatePrice(sku.price, sku.score, sku.stock);
                        }
                    } else {
                        mSkuView.setText(regions + "    请选择 " + unSelectHint);
                        updatePrice(mProductDetail.goods.price, mProductDetail.goods.score, mProductDetail.goods.stock);
                    }
                    // 图片
                    String productImage = getProductImage();
                    // Falls back to the goods image when no image-type attribute has a selection.
                    ImageLoadUtils.displayNormalImage(TextUtils.isEmpty(productImage) ? mProductDetail.goods.image : productImage, mDialogImageView);
                }
            });
            listView.setAdapter(productAttrAdapter);
            // 数量
            mDialogCountView = contentView.findViewById(R.id.linear_count);
            // 点击
            contentView.findViewById(R.id.dialog_text_add).setOnClickListener(this);
            contentView.findViewById(R.id.dialog_text_buy).setOnClickListener(this);
            // 默认
            updatePrice(mProductDetail.goods.price, mProductDetail.goods.score, mProductDetail.goods.stock);
            ImageLoadUtils.displayNormalImage(mProductDetail.goods.image, mDialogImageView);
            //4.先构造Dialog
            mSelectDialog = new Dialog(this, R.style.DialogBottomStyle);
            //点击外部取消
            mSelectDialog.setCancelable(true);
            mSelectDialog.setCanceledOnTouchOutside(true);
            mSelectDialog.setContentView(contentView);
            Window dialogWindow = mSelectDialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        //5.显示dialog
        mSelectDialog.show();
    }

    /**
     * Returns "NO!!!" when the product has no attributes. Otherwise it joins the spec names whose
     * mPosition entry is -1. With attributes 颜色 and 尺码 and [0, -1], the result is "尺码". An empty
     * string means everything is chosen.
     */
    private String getUnSelectHint() {
        if (mProductDetail.attr.size() == 0) { return "NO!!!"; }
        List<ProductAttr> list = new ArrayList<>();
        for (int i = 0; i < mPosition.size(); i++) {
            if (-1 == mPosition.get(i)) { list.add(mProductDetail.attr.get(i)); }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (ProductAttr productAttr : list) { stringBuffer.append(productAttr.spec_name + " "); }
        return stringBuffer.toString().trim();
    }

    /**
     * Joins the titles of the chosen values in attribute order, skipping unchosen ones. [1, 0]
     * over colours {红, 蓝} and sizes {S, M} gives "蓝 S".
     */
    public String getSelectHint() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mProductDetail.attr.size(); i++) {
            ProductAttr productAttr = mProductDetail.attr.get(i);
            Integer integer = mPosition.get(i);
            if (-1 != integer) { stringBuffer.append(productAttr.value.get(integer).title + " "); }
        }
        return stringBuffer.toString().trim();
    }

    /**
     * Builds a key from the chosen values' option_ids joined by "-" and returns the first make
     * entry whose options string equals it. Ids 12 and 35 give "12-35". It returns null when no
     * entry matches.
     */
    private ProductMake getSku() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mProductDetail.attr.size(); i++) {
            ProductAttr productAttr = mProductDetail.attr.get(i);
            Integer integer = mPosition.get(i);
            if (-1 != integer) { stringBuffer.append(productAttr.value.get(integer).option_id + " "); }
        }
        String key = stringBuffer.toString().trim().replace(" ", "-");
        for (ProductMake productMake : mProductDetail.make) {
            if (key.equals(productMake.options)) { return productMake; }
        }
        return null;
    }

    /**
     * Returns the image of the first attribute that has is_img "1" and a chosen value, or an empty
     * string when there is none.
     */
    private String getProductImage() {
        for (int i = 0; i < mProductDetail.attr.size(); i++) {
            ProductAttr productAttr = mProductDetail.attr.get(i);
            Integer integer = mPosition.get(i);
            if ("1".equals(productAttr.is_img) && -1 != integer) { return productAttr.value.get(integer).img; }
        }
        return "";
    }

    /**
     * An empty mPosition means the product has no attributes. In that case it is ordered with an
     * empty SKU id and checked against the goods stock. Otherwise every attribute must be chosen
     * and a SKU must match, and the count is checked against that SKU's stock.
     */
    private void checkProduct(boolean addToCart) {
        String addressId = TextUtils.isEmpty(mProductDetail.address.address_id) ? "" : mProductDetail.address.address_id;
        if (mPosition.size() == 0) {
            int count = mDialogCountView.getCount();
            // Stock arrives as a string and is parsed here, so a count above it only shows a
            // toast.
            if (count > Integer.valueOf(mProductDetail.goods.stock)) {
                ToastUtils.info(this, "库存不够呀");
            } else {
                // addToCart true adds to the cart. false goes straight to checkout with this single
                // item and the current address id, or an empty string if there is none.
                OrderProductX orderProductX = new OrderProductX(mGoodsId, "", String.valueOf(count));
                if (addToCart) {
                    add(orderProductX);
                } else {
                    ArrayList<OrderProductX> list = new ArrayList<>();
                    list.add(orderProductX);
                    SwitchUtils.toCheckOrder(this, list, addressId, "");
                    if (mSelectDialog != null) { mSelectDialog.dismiss(); }
                }
            }
        } else {
            String unSelectHint = getUnSelectHint();
            if (TextUtils.isEmpty(unSelectHint)) {
                ProductMake productMake = getSku();
                if (productMake == null) {
                    ToastUtils.info(ProductActivity.this, "商品开小差了");
                } else {
                    int count = mDialogCountView.getCount();
                    if (count > Integer.valueOf(productMake.stock)) {
                        ToastUtils.info(ProductActivity.this, "库存不够呀");
                    } else {
                        OrderProductX orderProductX = new OrderProductX(mGoodsId, productMake.sku_id, String.valueOf(count));
                        if (addToCart) {
                            add(orderProductX);
                        } else {
                            ArrayList<OrderProductX> list = new ArrayList<>();
                            list.add(orderProductX);
                            SwitchUtils.toCheckOrder(this, list, addressId, "");
                            if (mSelectDialog != null) { mSelectDialog.dismiss(); }
                        }
                    }
                }
            } else {
                ToastUtils.info(ProductActivity.this, "请选择 " + unSelectHint);
            }
        }
    }

    /**
     * On success, the dialog closes and an EventCar is posted on the default EventBus so
     * subscribers can refresh the cart. The dialog stays open on failure.
     */
    private void add(OrderProductX orderProductX) {
        mApiUtils.carAdd(orderProductX, new DialogCallback<Object>(this, true, false) {
            @Override public void onResponse(Object response) {
                if (mSelectDialog != null) { mSelectDialog.dismiss(); }
                // 通知更新
                EventBus.getDefault().post(new EventCar());
            }
        });
    }

    /**
     * After the server call succeeds, the local flag is flipped between "1" and "0" and the button
     * is redrawn without reloading the detail.
     */
    private void collect() {
        mApiUtils.collect(mGoodsId, "goods", new DialogCallback<Object>(this, true, false) {
            @Override public void onResponse(Object response) {
                if ("1".equals(mProductDetail.collection)) {
                    mProductDetail.collection = "0";
                } else {
                    mProductDetail.collection = "1";
                }
                updateCollect();
            }
        });
    }

    private void updateCollect() {
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first.
        Drawable drawable = getResources().getDrawable("1".equals(mProductDetail.collection) ? R.mipmap.ic_collect_select : R.mipmap.ic_collect_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCollectView.setCompoundDrawables(null, drawable, null, null);
        mCollectView.setText("1".equals(mProductDetail.collection) ? "已收藏" : "收藏");
    }

    /**
     * The count view's maximum follows the given stock, parsed from its string form, so the user
     * cannot pick more than this SKU, or the base goods, holds.
     */
    private void updatePrice(String price, String score, String stock) {
        mDialogPriceView.setText(price);
        mDialogIntegralView.setText(score);
        mDialogInventoryView.setText(MessageFormat.format("库存{0}件", stock));
        mDialogCountView.setMaxCount(Integer.valueOf(stock));
    }
}
