/*
 * Real-name verification form where the user enters a name, an 18-character ID number and the text
 * from a captcha image fetched by load. Tapping the image fetches a new captcha, and the OK button
 * validates the three fields in order and submits them. On success the stored User is marked
 * verified and the screen finishes with RESULT_OK, which the settings page uses to set its own
 * flag.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hy.core.base.IActivity;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.CodeImage;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;

/**
 * 功能：实名认证页面
 *
 * 包名：com.syvetro.zz.activity.me
 */
public class SettingAuthActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    ApiUtils mApiUtils;

    EditText mNameView;
    EditText mNumberView;
    EditText mCodeView;
    ImageView mImageView;

    @Override
    public int getContentView() {
        return R.layout.activity_setting_auth;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mNameView = findViewById(R.id.edit_name);
        mNumberView = findViewById(R.id.edit_number);
        mCodeView = findViewById(R.id.edit_code);
        mImageView = findViewById(R.id.image);

        mImageView.setOnClickListener(this);
        
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void load(boolean isShowProgress) {
        // Fetches a captcha and shows its img in mImageView. Tapping the image also calls this, so
        // each tap replaces the code the user must type.
        mApiUtils.codeImage(new DialogCallback<CodeImage>(this) {
            @Override
            public void onResponse(CodeImage data) {
                ImageLoadUtils.displayNormalImage(data.img, mImageView);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-实名认证";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                load(true);
                break;

            case R.id.button_ok:
                final String name = mNameView.getText().toString().trim();
                String number = mNumberView.getText().toString().trim();
                String code = mCodeView.getText().toString().trim();

                // The checks stop at the first failure, so only one toast shows: first an empty
                // name, then an ID that is empty or not exactly 18 characters (a 17-character
                // entry fails), then an empty captcha.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.info(this, "请输入真实姓名");
                } else if (TextUtils.isEmpty(number) || number.length() != 18) {
                    ToastUtils.info(this, "请输入正确的身份证号码");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.info(this, "请输入图片验证码");
                } else {
                    settingAuth(name, number, code);
                }
                break;
        }
    }

    private void settingAuth(final String name, String number, String code) {
        // The server gets all three values, but only the name is kept locally, as real_name, along
        // with is_authentication "1". Later reads of the stored User therefore see the account as
        // verified.
        mApiUtils.settingAuth(name, number, code, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                User user = SharedUtils.getUser(SettingAuthActivity.this);

                user.real_name = name;
                user.is_authentication = "1";

                SharedUtils.saveUser(SettingAuthActivity.this, user);

                // The returned bundle is empty because the caller only checks for RESULT_OK.
                Bundle b = new Bundle();
                setResult(RESULT_OK, new Intent().putExtra("data", b));
                finish();
            }
        });
    }
}
