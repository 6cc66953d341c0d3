/*
 * Profile editor for the avatar and nickname. load fills both fields from the stored User. Tapping
 * the update text opens an image picker, and the first picked image is kept in mImageItem. The OK
 * menu item chooses which server calls to make based on whether an image was picked and whether
 * the nickname differs from the stored one. Each saving path ends by writing the changed fields
 * into the stored User, posting EventLogin(true) and finishing with RESULT_OK. Dependent calls are
 * chained inside success callbacks.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hy.core.base.IActivity;
import com.hy.core.model.ImageItem;
import com.hy.core.model.event.EventLogin;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Upload;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：个人资料页面
 *
 * 包名：com.syvetro.zz.activity.me
 */
public class SettingDataActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    ApiUtils mApiUtils;

    ImageView mImageView;
    EditText  mEditView;

    /**
     * Image chosen in the picker, or null if none was chosen. A non-null value is what makes
     * saving upload a new avatar.
     */
    ImageItem mImageItem;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first entry of the returned list is used. It is previewed from its local file
        // path before any upload happens.
        if (requestCode == SwitchUtils.REQUEST_CODE_IMAGE_PICKER && resultCode == RESULT_OK) {
            Bundle b = data.getBundleExtra("data");

            ArrayList<ImageItem> list = b.getParcelableArrayList("image_item_list");
            mImageItem = list.get(0);
            ImageLoadUtils.displayNormalImage(new File(mImageItem.path), mImageView);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_setting_data;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mImageView = findViewById(R.id.image);
        mEditView = findViewById(R.id.edit);

        findViewById(R.id.text_update).setOnClickListener(this);
    }

    @Override
    public void load(boolean isShowProgress) {
        User user = SharedUtils.getUser(this);

        ImageLoadUtils.displayNormalImage(user.headimg, mImageView);
        mEditView.setText(user.nickname);
        // Places the caret after the last character so that typing appends to the nickname.
        mEditView.setSelection(user.nickname.length());
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-编辑资料";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_update) {
            // Half the screen width, for example 540 on a 1080-pixel-wide screen, is passed in
            // four of the picker's int arguments.
            int w = ScreenUtils.getScreenWidth(this) / 2;

            SwitchUtils.toImagePicker(this, false, true, true, w, w, w, w, 1, SwitchUtils.REQUEST_CODE_IMAGE_PICKER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_setting_data, menu);

        MenuItem item = menu.findItem(R.id.action_ok);
        SpannableString s = new SpannableString(item.getTitle());
        // The span covers the whole title, from index 0 to its length, so the entire label is
        // colored.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3A44")), 0, s.length(), 0);
        item.setTitle(s);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            String nickname = mEditView.getText().toString().trim();

            // A nickname that is empty after trimming blocks saving. Otherwise the name is
            // compared with the stored User: a picked image plus a changed name goes to
            // settingAll, an image alone to settingHeader, and a name alone to settingNickname.
            // With neither change the screen just finishes without setting a result. For example,
            // stored "Ann", field "Ann" and a picked image lead to settingHeader.
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.info(this, "请设置昵称");
            } else {
                User user = SharedUtils.getUser(this);

                if (mImageItem != null && !user.nickname.equals(nickname)) {
                    settingAll(nickname);
                } else if (mImageItem != null) {
                    settingHeader();
                } else if (!user.nickname.equals(nickname)) {
                    settingNickname(nickname);
                } else {
                    finish();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void settingNickname(final String nickname) {
        // The nickname is written to the stored User only on server success, and before the result
        // is set, so the settings page reads the new name when it handles RESULT_OK.
        mApiUtils.settingNickname(nickname, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                User user = SharedUtils.getUser(SettingDataActivity.this);

                user.nickname = nickname;

                SharedUtils.saveUser(SettingDataActivity.this, user);
                EventBus.getDefault().post(new EventLogin(true));

                Bundle b = new Bundle();
                setResult(RESULT_OK, new Intent().putExtra("data", b));
                finish();
            }
        });
    }

    private void settingHeader() {
        // Works in two steps: upload the picked file, then send the returned url as the new
        // avatar. The stored headimg becomes that url only after both calls succeed.
        mApiUtils.upload(mImageItem.name, mImageItem.path, new DialogCallback<Upload>(this, true, false) {
            @Override
            public void onResponse(final Upload upload) {
                mApiUtils.settingHeader(upload.url, new DialogCallback<Object>(mContext, true, false) {
                    @Override
                    public void onResponse(Object data) {
                        User user = SharedUtils.getUser(SettingDataActivity.this);

                        user.headimg = upload.url;

                        SharedUtils.saveUser(SettingDataActivity.this, user);
                        EventBus.getDefault().post(new EventLogin(true));

                        Bundle b = new Bundle();
                        setResult(RESULT_OK, new Intent().putExtra("data", b));
                        finish();
                    }
                });
            }
        });
    }

    private void settingAll(final String nickname) {
        // Makes three chained calls (nickname, upload, avatar url), each started only from the
        // previous one's success. The stored User receives both new values only at the end.
        mApiUtils.settingNickname(nickname, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                mApiUtils.upload(mImageItem.name, mImageItem.path, new DialogCallback<Upload>(mContext, true, false) {
                    @Override
                    public void onResponse(final Upload upload) {
                        mApiUtils.settingHeader(upload.url, new DialogCallback<Object>(mContext, true, false) {
                            @Override
                            public void onResponse(Object data) {
                                User user = SharedUtils.getUser(SettingDataActivity.this);

                                user.headimg = upload.url;
                                user.nickname = nickname;

                                SharedUtils.saveUser(SettingDataActivity.this, user);
                                EventBus.getDefault().post(new EventLogin(true));

                                Bundle b = new Bundle();
                                setResult(RESULT_OK, new Intent().putExtra("data", b));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }
}
