/*
 * Shows a user's profile page: init reads the user id from the launching intent's "data" bundle,
 * wires the views and sets up two HomePageFragment tabs for that id, and load fetches the profile
 * through ApiUtils and hands it to bindData. The fetched FindUser is kept in mFindUser, and the
 * follow, cancel and setting actions and finishX all read or update it, so those paths rely on a
 * successful load. Follow changes are mirrored into mFindUser.is_follow and handed back to the
 * caller on exit. A personality edit comes back through onActivityResult and is shown in place.
 */
package com.syvetro.zz.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.TabLayoutFragmentAdapter;
import com.syvetro.zz.fragment.HomePageFragment;
import com.syvetro.zz.model.FindUser;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.util.ArrayList;
import java.util.List;

public class FindUserActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    /**
     * Bundle key under which the selected tab index survives recreation.
     */
    private static final String POSITION = "position";
    ApiUtils mApiUtils;
    /**
     * User id from the intent; an empty value switches bindData and onClick to the own-profile
     * layout and titles.
     */
    String mId;
    /**
     * Null until load gets its first non-null response; set by bindData.
     */
    FindUser mFindUser;
    RequestView mRequestView;
    ImageView mImageView;
    TextView mFollowView;
    TextView mFansView;
    TextView mLikeView;
    AppCompatButton mSettingButton;
    AppCompatButton mFollowButton;
    AppCompatButton mCancelButton;
    TextView mNameView;
    TextView mPersonalityView;
    TabLayout mTabView;
    ViewPager mPagerView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the personality screen's OK result is handled; its "data" bundle carries the new
        // text under "type", which replaces the cached value and the label without reloading.
        if (requestCode == SwitchUtils.REQUEST_CODE_PERSONALITY && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("data");

            mFindUser.personality = bundle.getString("type");
            mPersonalityView.setText(mFindUser.personality);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");

        mId = bundle.getString("id");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);


        mRequestView = findViewById(R.id.request);
        // The empty state offers to close the page, while the error state retries with the loading
        // indicator through load(true).
        mRequestView.setEmptyClick("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        mImageView = findViewById(R.id.image);
        mFollowView = findViewById(R.id.text_follow);
        mFansView = findViewById(R.id.text_fans);
        mLikeView = findViewById(R.id.text_like);

        mSettingButton = findViewById(R.id.button_setting);
        mFollowButton = findViewById(R.id.button_follow);
        mCancelButton = findViewById(R.id.button_cancel);
        mNameView = findViewById(R.id.text_name);
        mPersonalityView = findViewById(R.id.text_personality);
        mTabView = findViewById(R.id.tab);
        mPagerView = findViewById(R.id.pager);

        mFollowView.setOnClickListener(this);
        mFansView.setOnClickListener(this);
        mSettingButton.setOnClickListener(this);
        mFollowButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Titles and fragments are paired by index: tab 0 "文章" shows the "article" list and tab 1
        // "喜欢" the "like" list, both for mId.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        titles.add("文章");
        titles.add("喜欢");

        fragments.add(HomePageFragment.newInstance(mId, "article"));
        fragments.add(HomePageFragment.newInstance(mId, "like"));

        mPagerView.setAdapter(new TabLayoutFragmentAdapter(getSupportFragmentManager(), titles, fragments));
        // The tabs take their labels from the adapter, so this must come after setAdapter.
        mTabView.setupWithViewPager(mPagerView);
    }

    @Override
    public void load(boolean isProgress) {
        // Without progress the request view keeps its current state while the call runs.
        if (isProgress) mRequestView.setRequestType(RequestView.RequestType.LOADING);
        mApiUtils.findUser(mId, new DialogCallback<FindUser>(this, false) {
            @Override
            public void onResponse(FindUser data) {
                // A null body is treated as a missing user and shows the empty state instead of
                // binding.
                if (data == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(data);
                }
            }

            @Override
            public void onFailure(Result<FindUser> result) {
                super.onFailure(result);
                // After the callback's own failure handling, the error state exposes the retry
                // action set up in init.
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-个人主页";
    }

    @Override
    public void onClick(View v) {
        // Follow and fans open the same list screen with a "follow" or "fans" type; only the title
        // depends on whether mId is empty, and mId is passed either way.
        switch (v.getId()) {
            case R.id.text_follow:
                if (TextUtils.isEmpty(mId)) {
                    SwitchUtils.toFollow(this, "我的关注", "follow", mId);
                } else {
                    SwitchUtils.toFollow(this, "Ta的关注", "follow", mId);
                }
                break;
            case R.id.text_fans:
                if (TextUtils.isEmpty(mId)) {
                    SwitchUtils.toFollow(this, "我的粉丝", "fans", mId);
                } else {
                    SwitchUtils.toFollow(this, "Ta的粉丝", "fans", mId);
                }
                break;
            case R.id.button_setting:
                // Passes the current signature and the request code that onActivityResult checks
                // for.
                SwitchUtils.toPersonality(this, mFindUser.personality, SwitchUtils.REQUEST_CODE_PERSONALITY);
                break;
            case R.id.button_follow:
                findFollow();
                break;
            case R.id.button_cancel:
                findFollowCancel();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Example: with the "喜欢" tab selected, 1 is stored here and onRestoreInstanceState moves
        // the pager back to page 1.
        outState.putInt(POSITION, mTabView.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0, the first tab, if the key is absent.
        int position = savedInstanceState.getInt(POSITION);
        mPagerView.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        finishX();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that, as in onBackPressed, the result is set before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishX();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishX() {
        // A result is set only once a profile is loaded and only for another user's page. It
        // reports the latest is_follow, including changes made by the follow buttons, under "type"
        // in a "data" bundle.
        if (mFindUser != null && !TextUtils.isEmpty(mId)) {
            Bundle bundle = new Bundle();
            bundle.putString("type", mFindUser.is_follow);
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", bundle));
        }
        finish();
    }

    private void bindData(FindUser data) {
        mFindUser = data;

        // Hiding the request view reveals the loaded profile.
        mRequestView.setVisibility(View.GONE);
        ImageLoadUtils.displayNormalImage(mFindUser.headimg, mImageView);
        mFollowView.setText(mFindUser.follow);
        mFansView.setText(mFindUser.be_follow);
        mLikeView.setText(mFindUser.be_like_num);

        // The own page shows only the setting button. Otherwise exactly one of follow and cancel
        // is visible, with "1" in is_follow meaning already followed.
        if (TextUtils.isEmpty(mId)) {
            mSettingButton.setVisibility(View.VISIBLE);
            mFollowButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        } else {
            mSettingButton.setVisibility(View.GONE);
            if ("1".equals(mFindUser.is_follow)) {
                mFollowButton.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.VISIBLE);
            } else {
                mFollowButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.GONE);
            }
        }
        mNameView.setText(mFindUser.nickname);
        // An empty signature shows a placeholder, while mFindUser.personality itself stays empty.
        mPersonalityView.setText(TextUtils.isEmpty(mFindUser.personality) ? "这个人很懒 什么都没有留下" : mFindUser.personality);
    }

    private void findFollow() {
        // Targets member_id from the loaded profile rather than mId. On success the cached flag
        // and the buttons switch to followed; on failure nothing changes here.
        mApiUtils.findFollow(mFindUser.member_id, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                mFindUser.is_follow = "1";

                mFollowButton.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void findFollowCancel() {
        // Mirror of findFollow: on success the flag becomes "0" and the follow button returns.
        mApiUtils.findFollowCancel(mFindUser.member_id, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                mFindUser.is_follow = "0";

                mFollowButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_find_user;
    }
}
