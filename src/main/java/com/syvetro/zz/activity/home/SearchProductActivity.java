/*
 * Takes a product keyword from the search box and, on the keyboard's search action, opens the
 * product list filtered by that keyword. Blank input shows a toast and stays on this screen.
 */
package com.syvetro.zz.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.util.SwitchUtils;

/**
 * 搜索商品
 */
public class SearchProductActivity extends AppCompatActivity implements IActivity, IU, TextView.OnEditorActionListener {
    @Override
    public void init(Bundle savedInstanceState) {
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        ((EditText) findViewById(R.id.edit_search)).setOnEditorActionListener(this);
    }

    @Override
    public void load(boolean initPage) {
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-搜索商品";
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled; every other action returns false so the system
        // handles it as usual.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: // 搜索
                String name = v.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.info(this, "请输入要搜索的商品");
                    // Returning true consumes the action, so the keyboard stays open for the user
                    // to type a keyword.
                    return true;
                }
                // The trimmed keyword fills the first two arguments and every remaining filter is
                // passed as an empty string.
                SwitchUtils.toProductList(this, name, name, "", "", "", "", "", "");
                return false;
        }
        return false;
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_product;
    }
}
