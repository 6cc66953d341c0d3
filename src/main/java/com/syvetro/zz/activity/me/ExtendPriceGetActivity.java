/*
 * Lets the user withdraw part or all of the balance passed in by the caller. init reads that
 * balance and shows it; onClick either fills in the full amount or checks the typed amount;
 * extendPriceGet submits it. On success the remaining balance goes back with RESULT_OK under the
 * same "data" and "type" keys init reads, and the screen closes.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.util.MathUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.text.MessageFormat;

public class ExtendPriceGetActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    ApiUtils mApiUtils;
    EditText mEditView;
    TextView mPriceView;
    String mPrice;

    @Override
    public int getContentView() {
        return R.layout.activity_extend_price_get;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The balance arrives as a string under "type" in the "data" bundle extra. It is kept
        // unparsed for display and is parsed only when an amount is checked.
        mPrice = getIntent().getBundleExtra("data").getString("type");
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mEditView = (EditText) findViewById(R.id.edit);
        mPriceView = (TextView) findViewById(R.id.text_price);
        findViewById(R.id.text_price_).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);

        mPriceView.setText(MessageFormat.format("可提现 {0}", mPrice));
    }

    /**
     * Nothing to fetch: the screen works only from the balance in its intent.
     */
    @Override
    public void load(boolean isFirst) {

    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-余额提现";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_price_:
                mEditView.setText(mPrice);
                // The cursor goes after the filled text, so further typing appends to it.
                mEditView.setSelection(mPrice.length());
                break;
            case R.id.button_ok:
                String price = mEditView.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.info(this, "请输入提现金额");
                    return;
                }

                // Checks in order: at least 0.1, then no more than the balance. For a balance of
                // 5.00, an amount of 5 is submitted, 5.01 is refused and 0.05 is below the
                // minimum. Non-numeric input, or a balance that fails to parse, lands in the
                // catch.
                try {
                    Double priceDouble = Double.valueOf(price);
                    if (priceDouble < 0.1) {
                        ToastUtils.info(this, "提现金额不能低于0.1元");
                    } else if (Double.valueOf(mPrice) < priceDouble) {
                        ToastUtils.info(this, "余额不足");
                    } else {
                        extendPriceGet(price);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.info(this, "请输入正确的提现金额");
                }
                break;
        }
    }

    private void extendPriceGet(final String price) {
        // The success handler computes the remainder as balance minus the requested amount (5.00
        // and 2 give 3) and returns it. Failures are left to the base callback, and the screen
        // stays open.
        mApiUtils.extendPriceGet("alipay", price, "", new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object response) {
                String remainPrice = MathUtils.subtract(mPrice, price);
                Bundle bundle = new Bundle();
                bundle.putString("type", remainPrice);
                setResult(RESULT_OK, new Intent().putExtra("data", bundle));
                finish();
            }
        });
    }
}
