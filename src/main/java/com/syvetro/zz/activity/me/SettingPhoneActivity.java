/*
 * Binds a phone number in two stages. First the user types a number plus the captcha from an image
 * fetched by load, then taps the check view to have an SMS code sent. Success starts that view's
 * countdown, shows the target number and enables the OK button. OK sends the number and SMS code;
 * on success the phone is saved into the stored User and the screen finishes with RESULT_OK. If
 * the send fails, a new captcha image is fetched.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.CountDownView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.CodeImage;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;

import java.text.MessageFormat;

/**
 * 功能：绑定手机号页面
 *
 * 包名：com.syvetro.zz.activity.me
 */
public class SettingPhoneActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    ApiUtils mApiUtils;

    EditText mPhoneView;
    EditText mCodeView;
    ImageView mImageView;

    /**
     * Holds the SMS code, separate from mCodeView, which holds the image captcha.
     */
    EditText mNoteView;
    /**
     * Tapping this view requests the SMS code; it starts its countdown once the request succeeds.
     */
    CountDownView mCheckView;

    TextView mPhoneTextView;
    AppCompatButton mOkView;

    @Override
    public int getContentView() {
        return R.layout.activity_setting_phone;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mPhoneView = findViewById(R.id.edit_phone);
        mCodeView = findViewById(R.id.edit_code);
        mImageView = findViewById(R.id.image);
        mImageView.setOnClickListener(this);

        mNoteView = findViewById(R.id.edit_note);
        mCheckView = findViewById(R.id.text_check);
        mCheckView.setOnClickListener(this);

        mPhoneTextView = findViewById(R.id.text_phone);
        mOkView = findViewById(R.id.button_ok);
        mOkView.setOnClickListener(this);
    }

    @Override
    public void load(boolean isShowProgress) {
        mApiUtils.codeImage(new DialogCallback<CodeImage>(this) {
            @Override
            public void onResponse(CodeImage data) {
                ImageLoadUtils.displayNormalImage(data.img, mImageView);
            }
        });
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-绑定手机号";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                load(true);
                break;

            case R.id.text_check:
                String phone = mPhoneView.getText().toString().trim();
                String imageCode = mCodeView.getText().toString().trim();

                // A valid number is 11 characters starting with "1", such as "13800000000".
                // "23800000000" has the right length but fails the prefix check.
                if (TextUtils.isEmpty(phone) || phone.length() != 11 || !phone.startsWith("1")) {
                    ToastUtils.info(this, "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.info(this, "请输入图片验证码");
                } else {
                    codeMobile(phone, imageCode);
                }
                break;
            case R.id.button_ok:
                final String mobile = mPhoneView.getText().toString().trim();
                String smsCode = mNoteView.getText().toString().trim();

                // The phone rule is checked again because the field can be edited after the SMS
                // was sent. The number sent here is the one that gets saved.
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11 || !mobile.startsWith("1")) {
                    ToastUtils.info(this, "请输入正确的手机号码");
                } else if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.info(this, "输入短信校验码");
                } else {
                    settingMobile(mobile, smsCode);
                }
                break;
        }
    }

    private void codeMobile(final String mobile, String imageCode) {
        mApiUtils.codeMobile(mobile, imageCode, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                // Runs only after the server accepted the request, so the countdown and the
                // enabled OK button reflect a code that was actually sent.
                mCheckView.start();
                mPhoneTextView.setText(MessageFormat.format("我们已经发送了校验码到您的手机\n{0}", mobile));
                mOkView.setEnabled(true);
            }

            @Override
            public void onFailure(Result<Object> result) {
                super.onFailure(result);

                // After the base failure handling, a new captcha image is loaded so the next
                // attempt uses a fresh code.
                load(true);
            }
        });
    }

    private void settingMobile(final String phone, String smsCode) {
        mApiUtils.settingMobile(phone, smsCode, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                // Only the phone field of the stored User changes. The settings page rereads it on
                // RESULT_OK.
                User user = SharedUtils.getUser(SettingPhoneActivity.this);

                user.phone = phone;

                SharedUtils.saveUser(SettingPhoneActivity.this, user);

                Bundle b = new Bundle();
                setResult(RESULT_OK, new Intent().putExtra("data", b));
                finish();
            }
        });
    }
}
