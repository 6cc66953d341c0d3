/*
 * Lets the user enter an invitation code, asks the server for a preview of the member behind it,
 * and opens a check screen with that member's info. When the check screen returns RESULT_OK, this
 * activity hands the same result and Intent back to its own caller and closes. init creates the
 * API helper and binds the code field and the two click targets, so it has to run before any click
 * is handled. The share link opens a dialog showing the code stored on the saved user, and that
 * dialog can copy the code into the field.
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
import android.widget.EditText;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.SharePreview;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.text.MessageFormat;

/**
 *  设置推荐人
 */
public class SettingUserActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {


    /**
     * Created in init and used by settingUserPreview, so a confirm click before init would hit
     * null.
     */
    ApiUtils mApiUtils;
    EditText mCodeView;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the check screen started in settingUserPreview is handled, and only
        // RESULT_OK closes this screen; a cancelled check leaves the user here to try another
        // code.
        if (requestCode == SwitchUtils.REQUEST_CODE_CHECK_USER) {
            if (resultCode == RESULT_OK) {
                // The returned Intent is forwarded unchanged, so whatever the check screen put in
                // it reaches this activity's caller.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }


    @Override
    public void init(Bundle savedInstanceState) {

        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mCodeView = (EditText) findViewById(R.id.edit_code);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.text_share).setOnClickListener(this);
    }

    @Override
    public String getViewName() {
        // The view name is the class's simple name followed by a fixed screen label.
        return getClass().getSimpleName() + "-设置推荐人";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_ok:
                // Trimmed first, so input that is only spaces counts as empty and shows the toast
                // without sending a request.
                String code = mCodeView.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.info(this, "请填写邀请码");
                    return;
                }
                settingUserPreview(code);
                break;

            case R.id.text_share:
                showDialog();
                break;

            default:

                break;
        }
    }


    /**
     *  展示推荐码
     */
    private void showDialog() {

        // The code is read once when the dialog opens and captured for the fill button, so the
        // field gets exactly the value shown in the message.
        final String code = SharedUtils.getUser(this).zhizhicode;
        new AlertDialog.Builder(this)
                .setMessage(MessageFormat.format("官方推荐码: {0}", code))
                .setPositiveButton("自动填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        mCodeView.setText(code);
                        // Moves the cursor to the end of the filled code.
                        mCodeView.setSelection(code.length());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     *  预览
     */
    private void settingUserPreview(String code) {

        // share_member_info from the response is passed to the check screen under
        // REQUEST_CODE_CHECK_USER, which is the code onActivityResult waits for.
        mApiUtils.settingUserPreview(code, new DialogCallback<SharePreview>(this, true, false) {
            @Override
            public void onResponse(SharePreview response) {

                SwitchUtils.toCheckUser(SettingUserActivity.this, response.share_member_info, SwitchUtils.REQUEST_CODE_CHECK_USER);
            }
        });
    }


    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_setting_user;
    }

    /**
     * Nothing is loaded for this screen; all work starts from clicks.
     */
    @Override
    public void load(boolean silent) {


    }
}
