/*
 * Shows the member passed in by the caller (avatar and ID) and, when the OK button is pressed,
 * submits that member through settingUser. On success it returns the member's nickname to the
 * caller and closes.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.Setting;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.text.MessageFormat;

public class CheckUserActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    ImageView mImageView;

    TextView mNameView;

    Setting mSetting;

    ApiUtils mApiUtils;

    @Override
    public void init(Bundle bundle) {
        // The caller must put a Bundle under "data" holding a Setting parcelable under "type".
        // Without it, data is null and the next line throws.
        Bundle data = getIntent().getBundleExtra("data");
        mSetting = data.getParcelable("type");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mImageView = findViewById(R.id.image);
        mNameView = findViewById(R.id.text_name);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    @Override
    public void load(boolean firstLoad) {
        // Reads mSetting, which only init assigns, so load depends on init having run first.
        ImageLoadUtils.displayNormalImage(mSetting.headimg, mImageView);
        // MessageFormat puts member_id in place of {0}. If member_id is numeric it gets locale
        // number formatting, so 12345 shows as "ID:12,345" in an English locale.
        mNameView.setText(MessageFormat.format("ID:{0}", mSetting.member_id));
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-设置推荐人";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                settingUser();
                break;
        }
    }

    private void settingUser(){
        // Only onResponse is overridden here, so only a successful request ends the activity.
        mApiUtils.settingUser(mSetting.member_id, new DialogCallback<Object>(this,true,false) {
            @Override
            public void onResponse(Object data) {
                Bundle bundle = new Bundle();
                // The nickname travels under "type" inside a Bundle stored as the "data" extra.
                // setResult is called before finish so the result reaches the caller.
                bundle.putString("type",mSetting.nickname);
                setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                finish();
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_check_user;
    }
}
