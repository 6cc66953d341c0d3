/*
 * Hosts the five bottom tabs and sends each SwitchUtils.toMain request to one of them. Tab changes
 * always flow through TabLayout: setCurrentTab selects the tab, onTabSelected calls showFragment,
 * and showFragment hides every created fragment and then adds or shows the chosen one in a single
 * transaction. mFragments, mTagArray and the TAB_ constants share one index, and mIndex records
 * the last tab shown so it can be saved and restored. A fresh start reads the launch intent in
 * init; a re-created activity instead finds its fragments by tag and reselects the saved tab.
 */
package com.syvetro.zz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.hy.core.base.IActivity;
import com.hy.um.app.IU;
import com.hy.um.share.UShareUtils;
import com.syvetro.zz.fragment.CarFragment;
import com.syvetro.zz.fragment.FindFragment;
import com.syvetro.zz.fragment.HomeFragment;
import com.syvetro.zz.fragment.IntegralFragment;
import com.syvetro.zz.fragment.MeFragment;

/**
 * The main screen: five tabs (首页, 积分, 发现, 购物车, 我的) along the bottom. Each tab fragment is
 * added the first time its tab is chosen and afterwards only shown or hidden, so its view is
 * never re-created (the tabs register on EventBus when their view is made).
 * <p>
 * There is one instance (singleTask in the manifest): every SwitchUtils.toMain brings it back to
 * the front and onNewIntent reads the "type" it carries. type is what just happened, not a tab
 * index: 0 start, 1 logged out, 2 the product page's cart icon, 3 checkout paid or not,
 * 4 "去购物" from an empty cart or order list, 5 an order was changed, 6 a post was published.
 */
public class MainActivity extends AppCompatActivity implements IActivity, IU, TabLayout.OnTabSelectedListener {

    /**
     * Bundle key that carries mIndex across re-creation.
     */
    private static final String INDEX = "index";

    public static final int TAB_HOME = 0;
    public static final int TAB_INTEGRAL = 1;
    public static final int TAB_FIND = 2;
    public static final int TAB_CAR = 3;
    public static final int TAB_ME = 4;

    String[] mTitleArray = {"首页", "积分", "发现", "购物车", "我的"};
    // Tags let onRestoreInstanceState find the fragments again after the activity is re-created.
    String[] mTagArray = {"home", "integral", "find", "car", "me"};
    /**
     * Slot i stays null until tab i is first shown. removeUserTabs sets it back to null, so the
     * next visit builds a new fragment.
     */
    Fragment[] mFragments = new Fragment[5];

    FragmentManager mManager;
    TabLayout mTabView;
    /**
     * Tab index last passed to showFragment, 0..4.
     */
    int mIndex;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public boolean displayBackMenu() {
        return false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mManager = getSupportFragmentManager();

        mTabView = findViewById(R.id.tab);
        for (String title : mTitleArray) {
            // Tabs are added unselected and the listener is attached afterwards, so building the
            // bar fires no onTabSelected; the first setCurrentTab then goes through tab.select().
            mTabView.addTab(mTabView.newTab().setText(title), false);
        }
        mTabView.addOnTabSelectedListener(this);

        // After re-creation the old fragments are not back yet at this point; onRestoreInstanceState
        // picks them up and the saved tab.
        if (null == savedInstanceState) {
            onType(getType(getIntent()));
        }
    }

    @Override
    public void load(boolean init) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-主页";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first so that any later getIntent call returns this request, not the
        // launch one.
        onType(getType(intent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home and find tabs open the share dialog on this activity, so the share platforms'
        // results arrive here.
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UShareUtils.release(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INDEX, mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The FragmentManager restores fragments under the tags showFragment gave them. A tab that
        // was never opened before re-creation stays null and is created when first needed.
        for (int i = 0; i < mTagArray.length; i++) {
            mFragments[i] = mManager.findFragmentByTag(mTagArray[i]);
        }
        // The new tabs are all unselected, so this goes through tab.select() and shows the saved
        // tab.
        setCurrentTab(savedInstanceState.getInt(INDEX));
    }

    @Override
    public void onBackPressed() {
        // The main screen is the bottom of the task, so back leaves the app.
        finish();
    }

    /**
     * Selects a tab: 0 首页, 1 积分, 2 发现, 3 购物车, 4 我的.
     */
    public void setCurrentTab(int index) {
        // index must be 0..4; getTabAt returns null outside that range.
        TabLayout.Tab tab = mTabView.getTabAt(index);
        // Selecting a tab that is already selected only reaches onTabReselected, which does
        // nothing, so the fragment is shown directly. Example: type 1 while 首页 is selected removes
        // the other tabs and then lands here.
        if (tab.isSelected()) {
            showFragment(index);
        } else {
            // onTabSelected shows the fragment.
            tab.select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showFragment(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private int getType(Intent intent) {
        // With no "data" bundle the type is 0, and a bundle without "type" also yields 0 from
        // getInt.
        Bundle bundle = intent.getBundleExtra("data");
        return bundle == null ? 0 : bundle.getInt("type");
    }

    /**
     * Maps the type sent by SwitchUtils.toMain to the tab that its caller expects.
     */
    private void onType(int type) {
        switch (type) {
            case 1: // 退出登录: the tabs that show the old user's data are built again when next opened
                removeUserTabs();
                setCurrentTab(TAB_HOME);
                break;
            case 2: // 商品页购物车
                setCurrentTab(TAB_CAR);
                break;
            case 3: // 下单支付后
            case 5: // 订单变更后
                setCurrentTab(TAB_ME);
                break;
            case 6: { // 发布动态后
                // Read before setCurrentTab, which creates the fragment when it is missing. Null
                // here means the feed is new and will load by itself.
                Fragment find = mFragments[TAB_FIND];
                setCurrentTab(TAB_FIND);
                // A feed that was already open is reloaded so the new post shows; a new one loads
                // by itself.
                if (find != null) {
                    ((FindFragment) find).onRefresh(null);
                }
                break;
            }
            default: // 0 启动, 4 去购物
                setCurrentTab(TAB_HOME);
                break;
        }
    }

    private void removeUserTabs() {
        FragmentTransaction transaction = mManager.beginTransaction();
        // The loop starts at TAB_INTEGRAL, so the home fragment survives a logout.
        for (int i = TAB_INTEGRAL; i < mFragments.length; i++) {
            if (null != mFragments[i]) {
                transaction.remove(mFragments[i]);
                mFragments[i] = null;
            }
        }
        // commitAllowingStateLoss lets this run from onNewIntent even after the state has been
        // saved, where a plain commit throws.
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = mManager.beginTransaction();
        // Every created fragment is hidden first, the target included, and the target is then
        // shown or added in the same transaction, so after the commit only that one is visible.
        for (Fragment fragment : mFragments) {
            if (null != fragment) {
                transaction.hide(fragment);
            }
        }
        if (null == mFragments[index]) {
            mFragments[index] = newFragment(index);
            // It is added under its tag so onRestoreInstanceState can find it again.
            transaction.add(R.id.frame, mFragments[index], mTagArray[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        mIndex = index;
        transaction.commitAllowingStateLoss();
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case TAB_INTEGRAL:
                return new IntegralFragment();
            case TAB_FIND:
                return new FindFragment();
            case TAB_CAR:
                return new CarFragment();
            case TAB_ME:
                return new MeFragment();
            default:
                // TAB_HOME and any other index give a HomeFragment.
                return new HomeFragment();
        }
    }
}
