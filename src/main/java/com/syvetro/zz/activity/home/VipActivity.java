/*
 * Shows the stored user's avatar, nickname and VIP status, and switches between two VIP fragments
 * below them. The fragments are added lazily and then hidden or shown, and they carry tags from
 * mTagArray. After recreation they are found again by those tags and mIndex is restored. The
 * header image height comes from the screen width, and a toolbar background fades in as the scroll
 * view moves. load reads only locally saved user data and makes no network call.
 */
package com.syvetro.zz.activity.home;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.RequestView;
import com.hy.core.view.ScrollViewOnScrolled;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.fragment.VipShareFragment;
import com.syvetro.zz.fragment.VipShopFragment;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

/**
 * 用户信息
 */
public class VipActivity extends AppCompatActivity implements IActivity, IU,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Bundle key for the selected fragment index.
     */
    private static final String INDEX = "index";

    ApiUtils mApiUtils;
    RequestView mRequestView;
    public ScrollViewOnScrolled pScrollView;
    View mBackgroundView;
    View mLineView;
    ImageView mImageView;
    TextView mNameView;
    TextView mVipView;

    /**
     * Fragment tags; array position equals the tab index used by onTabSelected.
     */
    String[] mTagArray = new String[]{"购物送VIP", "助力获VIP"};
    int mIndex = 0;

    FragmentManager mManager;
    Fragment mShopFragment;
    Fragment mShareFragment;

    @Override
    public void init(Bundle savedInstanceState) {
        mManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragments, so they are looked up
        // by tag; otherwise onTabSelected would add duplicates over them.
        if (null != savedInstanceState) {
            mIndex = savedInstanceState.getInt(INDEX);
            mShopFragment = mManager.findFragmentByTag(mTagArray[0]);
            mShareFragment = mManager.findFragmentByTag(mTagArray[1]);
        }
        mApiUtils = new ApiUtils(this);
        ViewUtils.initStatusBar(findViewById(R.id.status_bar));

        mRequestView = (RequestView) findViewById(R.id.request);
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
        pScrollView = findViewById(R.id.scroll);

        // With the stated ratio of 1.6, a 1080 px wide screen gives a 675 px high background
        // image.
        int height = (int) (ScreenUtils.getScreenWidth(this) / Constant.ASPECT_RATIO_VIP_BACKGROUND); // 宽高比 1.6
        WidgetUtils.setWidgetHeight(findViewById(R.id.image_background), height);
        mImageView = findViewById(R.id.image);
        mNameView = findViewById(R.id.text_name);
        mVipView = findViewById(R.id.text_vip);
        findViewById(R.id.text_describe).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.group)).setOnCheckedChangeListener(this);
        // Restores the saved tab, or the shop tab on first start; it does not change the radio
        // group's checked button.
        onTabSelected(mIndex);

        // Status bar height on Lollipop and later, plus a 56 dp toolbar; for example, 72 px plus
        // 168 px at density 3 gives 240 px.
        int barHeight = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ScreenUtils.getStatusBarHeight() : 0) + ScreenUtils.dp2px(this, 56);
        WidgetUtils.setWidgetHeight(mBackgroundView, barHeight);
        // The scroll range is the image height minus the bar, for example 675 - 240 = 435 px.
        pScrollView.setHeight(height - barHeight);
        pScrollView.setOnScrollListener(new ScrollViewOnScrolled.OnScrollListener() {
            @Override
            public void onScrollBottom() {

            }

            @Override
            public void onScrollChange(float scroll) {
                // The scroll value is used directly as alpha, so the bar and line show from
                // transparent at 0 to opaque at 1.
                mBackgroundView.setAlpha(scroll);
                mLineView.setAlpha(scroll);
            }
        });
    }

    @Override
    public void load(boolean initPage) {
        // The request view is hidden at once because the data comes from SharedUtils, not from a
        // request.
        mRequestView.setVisibility(View.GONE);

        User user = SharedUtils.getUser(this);
        ImageLoadUtils.displayNormalImage(user.headimg, mImageView);
        mNameView.setText(user.nickname);
        // Only an is_vip value of "1" shows "vip"; any other value, including null, shows "非vip".
        mVipView.setText("1".equals(user.is_vip) ? "vip" : "非vip");
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-Vip";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_describe: // 会员权益
                SwitchUtils.toVipDescribe(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.button_shop:
                onTabSelected(0);
                break;
            case R.id.button_share:
                onTabSelected(1);
                break;
        }
    }

    /**
     * Hides both fragments, then adds the chosen one the first time or shows it again, so each
     * fragment keeps its state while hidden.
     */
    private void onTabSelected(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0: // 购物送VIP
                if (null == mShopFragment) {
                    mShopFragment = VipShopFragment.newInstance();
                    transaction.add(R.id.frame, mShopFragment, mTagArray[index]);
                } else {
                    transaction.show(mShopFragment);
                }
                break;
            case 1: // 助力获VIP
                if (null == mShareFragment) {
                    mShareFragment = VipShareFragment.newInstance();
                    transaction.add(R.id.frame, mShareFragment, mTagArray[index]);
                } else {
                    transaction.show(mShareFragment);
                }
                break;
        }
        mIndex = index;
        // commitAllowingStateLoss lets a tab switch commit even after the state has been saved,
        // where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INDEX, mIndex);
    }

    /**
     * Null checks cover fragments that have not been created yet.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (null != mShopFragment) {
            transaction.hide(mShopFragment);
        }
        if (null != mShareFragment) {
            transaction.hide(mShareFragment);
        }
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_vip;
    }
}
