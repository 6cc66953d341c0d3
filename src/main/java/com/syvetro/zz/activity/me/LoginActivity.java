/*
 * Runs WeChat login. The login button starts UShareUtils.login with the WX platform, and the
 * authorization code comes back as an EventWXLogin on EventBus. The activity registers for that
 * event in init and unregisters in onDestroy, so it only receives events while it exists.
 * onEventWXLogin exchanges the code through wxLogin for a Login result. That result's member is
 * saved, EventLogin(true) is posted, LoginUtils.newInstance().onNext() is called and the screen
 * closes.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.hy.core.base.IActivity;
import com.hy.core.model.event.EventLogin;
import com.hy.um.app.IU;
import com.hy.um.share.EventWXLogin;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Login;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.LoginUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppCompatActivity implements IActivity,
        IU, View.OnClickListener {

    ApiUtils mApiUtils;

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        //点击
        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.text_web).setOnClickListener(this);
        //接收微信登录回调
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean displayBackMenu() {
        // No back menu is shown on the login screen.
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    /**
     * There is nothing to fetch here. Data arrives only through the WeChat event.
     */
    @Override
    public void load(boolean showLoading) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-登录";
    }

    /**
     * MAIN thread mode delivers the event on the main thread, whichever thread posted it, so the
     * request and its dialog callback start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWXLogin(EventWXLogin event) {
        wxLogin(event.code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                // Only starts the authorization here. The code arrives later through
                // onEventWXLogin.
                UShareUtils.login(this, UPlatformType.WX, null);
                break;
            case R.id.text_web:
                SwitchUtils.toWeb(this, "用户协议与隐私政策", "https://h5.shop.example/privacy.html");
                break;
        }
    }

    private void wxLogin(String code) {
        mApiUtils.wxLogin(code,
                new DialogCallback<Login>(this, true, false) {
                    @Override
                    public void onResponse(Login response) {
                        //保存
                        response.member.zhizhicode = response.zhizhicode;
                        // zhizhicode is copied from the top-level response onto the member before
                        // saving, so the stored user carries it. Saving happens before EventLogin
                        // is posted, so subscribers that read SharedUtils see the new user.
                        SharedUtils.saveUser(mContext, response.member);
                        //通知
                        EventBus.getDefault().post(new EventLogin(true));
                        LoginUtils.newInstance().onNext();
                        LoginActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UShareUtils.release(this);
        // Unregistering pairs with the register call in init, so the bus stops delivering events
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
