/*
 * Shows the signed-in account's settings (avatar, nickname, bound phone, share name, verification
 * state and cache size) after loading them from the server through mApiUtils.setting. A tap on a
 * row either opens a child screen with a request code or refuses with a toast when the value is
 * already set. When a child returns RESULT_OK, onActivityResult updates both mSetting and the
 * matching view. The click handler reads mSetting, so the rows that check it depend on bindData
 * having run first. The exit button asks for confirmation in a dialog, then logs out on the server
 * and clears the stored user.
 */
package com.syvetro.zz.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.model.event.EventLogin;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Setting;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：设置页面
 *
 * 包名：com.syvetro.zz.activity.me
 */
public class SettingActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    /**
     * Last Setting received from the server. It is assigned only in bindData, then edited in place
     * by onActivityResult so that later clicks see the updated values.
     */
    Setting mSetting;

    ApiUtils mApiUtils;

    /**
     * Overlay that shows the loading, empty and error states over the page. It is hidden once data
     * is bound.
     */
    RequestView      mRequestView;

    ImageView mImageView;
    TextView  mNameView;
    TextView  mPhoneView;
    TextView  mUserView;
    TextView mAuthView;
    TextView mCacheView;

    /**
     * Only RESULT_OK results change anything. The data and phone cases reread the stored User,
     * which SettingDataActivity and SettingPhoneActivity write before finishing. The share-name
     * case reads its value under "type" from the returned "data" bundle. The verification screen
     * returns an empty bundle, so its flag is simply set to "1" here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        User user;
        switch (requestCode) {
            case SwitchUtils.REQUEST_CODE_SETTING_DATA:
                if (resultCode == RESULT_OK) {
                    user = SharedUtils.getUser(this);

                    // Copies the values into mSetting as well as the views, so the cached state
                    // matches what is shown.
                    mSetting.headimg = user.headimg;
                    mSetting.nickname = user.nickname;

                    ImageLoadUtils.displayNormalImage(mSetting.headimg, mImageView);
                    mNameView.setText(mSetting.nickname);
                }
                break;

            case SwitchUtils.REQUEST_CODE_SETTING_PHONE:
                if (resultCode == RESULT_OK) {
                    user = SharedUtils.getUser(this);

                    mSetting.phone = user.phone;

                    mPhoneView.setText(mSetting.phone);
                }
                break;

            case SwitchUtils.REQUEST_CODE_SETTING_USER:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getBundleExtra("data");

                    mSetting.share_nickname = b.getString("type");

                    mUserView.setText(mSetting.share_nickname);
                }
                break;
            case SwitchUtils.REQUEST_CODE_SETTING_AUTH:
                if (resultCode == RESULT_OK) {
                    // This is the same "1" value that bindData treats as verified, so a second tap
                    // on the row now shows the repeat-verification toast.
                    mSetting.is_authentication = "1";

                    mAuthView.setText("已认证");
                }
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = findViewById(R.id.request);
        // Both the empty and error states retry through load(true), which shows the loading
        // overlay again.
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

        mImageView = findViewById(R.id.image);
        mNameView = findViewById(R.id.text_name);
        mPhoneView = findViewById(R.id.text_phone);
        mUserView = findViewById(R.id.text_user);
        mAuthView = findViewById(R.id.text_auth);
        mCacheView = findViewById(R.id.text_cache);

        findViewById(R.id.text_edit).setOnClickListener(this);
        findViewById(R.id.linear_phone).setOnClickListener(this);
        findViewById(R.id.linear_user).setOnClickListener(this);
        findViewById(R.id.linear_auth).setOnClickListener(this);
        findViewById(R.id.linear_cache).setOnClickListener(this);
        findViewById(R.id.button_exit).setOnClickListener(this);
    }

    /**
     * With isShowProgress true the overlay is made visible and switched to loading; with false the
     * request runs and the screen is left as it is. A null response body counts as empty, not as
     * an error.
     */
    @Override
    public void load(boolean isShowProgress) {
        if (isShowProgress) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.setting(new DialogCallback<Setting>(this, false) {
            @Override
            public void onResponse(Setting data) {
                if (data == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(data);
                }
            }

            @Override
            public void onFailure(Result<Setting> result) {
                super.onFailure(result);

                // super.onFailure runs first, then the overlay switches to error so its refresh
                // button can call load again.
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-设置";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_exit:
                new AlertDialog.Builder(this)
                        .setMessage("确认退出当前账户吗?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;

            case R.id.linear_auth:
                // "0" marks an unverified account, and only that value opens the verification
                // screen. Any other value, including null, gets the toast.
                if ("0".equals(mSetting.is_authentication)) {
                    SwitchUtils.toSettingAuth(this, SwitchUtils.REQUEST_CODE_SETTING_AUTH);
                } else {
                    ToastUtils.info(this, "不可以重复认证");
                }
                break;

            case R.id.linear_cache:
                // Clears the image loader's cache, then sets the label to "0M" directly.
                ImageLoadUtils.clear(this);
                ToastUtils.success(this, "清理成功");

                mCacheView.setText("0M");
                break;

            case R.id.linear_phone:
                // A phone of "0" means no number is bound, which bindData shows as "未绑定". Only in
                // that case does the bind screen open.
                if("0".equals(mSetting.phone)){
                    SwitchUtils.toSettingPhone(this, SwitchUtils.REQUEST_CODE_SETTING_PHONE);
                }else {
                    ToastUtils.info(this, "不可以重复绑定");
                }
                break;

            case R.id.linear_user:
                // An empty or null share name is the unset state. Once it is set, it cannot be
                // changed from here.
                if (TextUtils.isEmpty(mSetting.share_nickname)) {
                    SwitchUtils.toSettingUser(this, SwitchUtils.REQUEST_CODE_SETTING_USER);
                } else {
                    ToastUtils.info(this, "不可以重复设置");
                }
                break;

            case R.id.text_edit:
                // The profile screen opens unconditionally, unlike the other rows.
                SwitchUtils.toSettingData(this, SwitchUtils.REQUEST_CODE_SETTING_DATA);
                break;
        }
    }

    private void bindData(Setting data) {
        // Storing data first is what lets the click handler and onActivityResult work, since both
        // read mSetting.
        mSetting = data;

        mRequestView.setVisibility(View.GONE);
        ImageLoadUtils.displayNormalImage(data.headimg, mImageView);
        mNameView.setText(data.nickname);
        // Server sentinels become display text: phone "0" becomes 未绑定, an empty share name becomes
        // 未设置, and verification "0" becomes 未认证, with any other value shown as 已认证. For example, a
        // Setting with phone "0" and is_authentication "1" shows 未绑定 and 已认证.
        mPhoneView.setText("0".equals(data.phone) ? "未绑定" : data.phone);
        mUserView.setText(TextUtils.isEmpty(data.share_nickname) ? "未设置" : data.share_nickname);
        mAuthView.setText("0".equals(data.is_authentication) ? "未认证" : "已认证");
        mCacheView.setText("8.11M");
    }

    private void logout() {
        // Only after the server accepts the logout is the stored user removed. Then
        // EventLogin(false) is posted to subscribers and the app goes to the main screen with
        // argument 1.
        mApiUtils.logout(new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                SharedUtils.removeUser(SettingActivity.this);
                EventBus.getDefault().post(new EventLogin(false));
                SwitchUtils.toMain(SettingActivity.this, 1);
            }
        });
    }
}
