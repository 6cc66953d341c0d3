/*
 * Edits the user's signature. init prefills the field from the "type" string in the launching
 * intent's "data" bundle, and the OK menu action trims the text and sends it with
 * ApiUtils.setPersonality. Only after that request succeeds does the screen return RESULT_OK with
 * the new text under "type", the shape FindUserActivity.onActivityResult reads.
 */
package com.syvetro.zz.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

public class PersonalityActivity extends AppCompatActivity implements IActivity, IU {

    ApiUtils mApiUtils;
    EditText mEditView;

    @Override
    public void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        String type = bundle.getString("type");

        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mEditView = findViewById(R.id.edit);
        mEditView.setText(type);
        // Puts the cursor after the prefilled text, for example at 3 for "abc"; a null or empty
        // value places it at 0.
        mEditView.setSelection(TextUtils.isEmpty(type) ? 0 : type.length());
    }

    @Override
    public void load(boolean isProgress) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-个性签名";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_personality, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            String personality = mEditView.getText().toString().trim();

            // Whitespace-only input trims to empty and is rejected with a toast, so no request is
            // sent.
            if (TextUtils.isEmpty(personality))
                ToastUtils.info(this, "请输入个性签名");
            else
                setPersonality(personality);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setPersonality(String personality) {
        mApiUtils.setPersonality(personality, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object data) {
                // The trimmed text is what gets returned, so the caller shows exactly what was
                // sent.
                Bundle bundle = new Bundle();
                bundle.putString("type", personality);
                setResult(Activity.RESULT_OK, new Intent().putExtra("data", bundle));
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
        return R.layout.activity_personality;
    }
}
