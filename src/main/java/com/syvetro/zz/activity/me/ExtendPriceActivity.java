/*
 * Shows the user's commission summary: one request fills the current balance and three rows of
 * five totals (overall, day and month). A tap on the day or month row opens the detailed report
 * screens. init wires the views and the fading header; load fetches the ExtendPrice data and
 * switches the RequestView overlay between loading, empty and error; bindData writes the figures
 * and hides that overlay. The loaded balance is kept in mPrice, which gates the withdraw button
 * and is passed to the withdrawal screen. When that screen returns RESULT_OK, onActivityResult
 * replaces mPrice and the balance text with the remaining amount it sends back.
 */
package com.syvetro.zz.activity.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.RequestView;
import com.hy.core.view.ScrollViewOnScrolled;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExtendPrice;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

public class ExtendPriceActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {
    ApiUtils mApiUtils;
    RequestView mRequestView;
    View mBackgroundView;
    View mLineView;
    ScrollViewOnScrolled mScrollView;
    TextView mCommissionView, mCommissionTotalView, mCommissionAlreadyView, mUnLiquidatedView;
    TextView mTotal0View, mTotal1View, mTotal2View, mTotal3View, mTotal4View;
    TextView mDay0View, mDay1View, mDay2View, mDay3View, mDay4View;
    TextView mMonth0View, mMonth1View, mMonth2View, mMonth3View, mMonth4View;
    /**
     * Balance string as last shown: null until bindData runs, then replaced by each successful
     * withdrawal result. The withdraw button reads it before opening the withdrawal screen.
     */
    String mPrice;

    @Override
    public int getContentView() {
        return R.layout.activity_extend_price;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        ViewUtils.initStatusBar(findViewById(R.id.status_bar));

        mRequestView = (RequestView) findViewById(R.id.request);
        // The empty state and the error state both retry with load(true), so the overlay goes back
        // to its loading state before the new request starts.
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

        mBackgroundView = findViewById(R.id.view_background);
        mLineView = findViewById(R.id.view_line);
        mScrollView = (ScrollViewOnScrolled) findViewById(R.id.scroll);

        // Header background height is the screen width divided by the aspect-ratio constant; for
        // example, a 1080-pixel-wide screen and a ratio of 2 would give 540.
        int backgroundHeight = ScreenUtils.getScreenWidth(this);
        backgroundHeight /= Constant.ASPECT_RATIO_EXTEND_PRICE_BACKGROUND;
        WidgetUtils.setWidgetHeight(findViewById(R.id.relative_background), backgroundHeight);

        mCommissionView = (TextView) findViewById(R.id.text_commission);
        findViewById(R.id.button_ok).setOnClickListener(this);
        mCommissionTotalView = (TextView) findViewById(R.id.text_commission_total);
        mCommissionAlreadyView = (TextView) findViewById(R.id.text_commission_already);
        mUnLiquidatedView = (TextView) findViewById(R.id.text_un_liquidated);
        mTotal0View = (TextView) findViewById(R.id.text_total0);
        mTotal1View = (TextView) findViewById(R.id.text_total1);
        mTotal2View = (TextView) findViewById(R.id.text_total2);
        mTotal3View = (TextView) findViewById(R.id.text_total3);
        mTotal4View = (TextView) findViewById(R.id.text_total4);
        findViewById(R.id.linear_day).setOnClickListener(this);
        mDay0View = (TextView) findViewById(R.id.text_day0);
        mDay1View = (TextView) findViewById(R.id.text_day1);
        mDay2View = (TextView) findViewById(R.id.text_day2);
        mDay3View = (TextView) findViewById(R.id.text_day3);
        mDay4View = (TextView) findViewById(R.id.text_day4);
        findViewById(R.id.linear_month).setOnClickListener(this);
        mMonth0View = (TextView) findViewById(R.id.text_month0);
        mMonth1View = (TextView) findViewById(R.id.text_month1);
        mMonth2View = (TextView) findViewById(R.id.text_month2);
        mMonth3View = (TextView) findViewById(R.id.text_month3);
        mMonth4View = (TextView) findViewById(R.id.text_month4);

        // Below Lollipop the status bar height counts as 0, so the fading bar covers only the 56dp
        // toolbar area. From Lollipop on it also covers the status bar: for example, a 63 px
        // status bar plus 168 px (56dp at 3x density) gives 231 px.
        int statusBarHeight = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : ScreenUtils.getStatusBarHeight();
        backgroundHeight = statusBarHeight + ScreenUtils.dp2px(this, 56);
        WidgetUtils.setWidgetHeight(mBackgroundView, backgroundHeight);
        // The scroll percent is used directly as the alpha of the bar and its divider line, so
        // both start see-through and grow opaque as the page scrolls. setAlpha takes 0 to 1, which
        // is the range these values need.
        mScrollView.setOnScrollListener(new ScrollViewOnScrolled.OnScrollListener() {
            @Override
            public void onScrollChange(float percent) {
                mBackgroundView.setAlpha(percent);
                mLineView.setAlpha(percent);
            }

            @Override
            public void onScrollBottom() {

            }
        });
    }

    @Override
    public void load(boolean isFirst) {
        // Only a first load puts the overlay into its loading state; a load with false leaves the
        // overlay as it is.
        if (isFirst) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.extendPrice(new DialogCallback<ExtendPrice>(this, false) {
            @Override
            public void onResponse(ExtendPrice response) {
                // A null body counts as no data and shows the empty state with its retry button;
                // any non-null body is bound in full.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<ExtendPrice> result) {
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-结算佣金";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Opens the withdrawal screen only when a balance has loaded and parses above
                // zero. A null or empty mPrice (before loading) or a balance of 0 shows a toast
                // instead. The request code ties the return to onActivityResult.
                if (!TextUtils.isEmpty(mPrice) && Double.valueOf(mPrice) > 0)
                    SwitchUtils.toExtendPriceGet(this, mPrice, SwitchUtils.REQUEST_CODE_EXTEND_PRICE_GET);
                else
                    ToastUtils.info(this, "余额不足");
                break;
            case R.id.linear_day:
                SwitchUtils.toExtendPriceDay(this);
                break;
            case R.id.linear_month:
                SwitchUtils.toExtendPriceMonth(this);
                break;
        }
    }

    private void bindData(ExtendPrice response) {
        // Stored first so that the withdraw button uses the same balance the user sees. Hiding the
        // overlay reveals the figures beneath it.
        mPrice = response.commission;
        mRequestView.setVisibility(View.GONE);

        mCommissionView.setText(response.commission);
        mCommissionTotalView.setText(response.commission_total);
        mCommissionAlreadyView.setText(response.commission_already);
        mUnLiquidatedView.setText(response.total_unliquidated);
        // total, day and month are nested groups, and each fills one row of five views in the same
        // order. The total row reads extend_member fields where the day and month rows read
        // extend_commission fields.
        mTotal0View.setText(response.total.total_commission);
        mTotal1View.setText(response.total.order_total_commission);
        mTotal2View.setText(response.total.all_extend_commission);
        mTotal3View.setText(response.total.extend_member1);
        mTotal4View.setText(response.total.extend_member2);
        mDay0View.setText(response.day.total_commission);
        mDay1View.setText(response.day.order_total_commission);
        mDay2View.setText(response.day.all_extend_commission);
        mDay3View.setText(response.day.extend_commission1);
        mDay4View.setText(response.day.extend_commission2);
        mMonth0View.setText(response.month.total_commission);
        mMonth1View.setText(response.month.order_total_commission);
        mMonth2View.setText(response.month.all_extend_commission);
        mMonth3View.setText(response.month.extend_commission1);
        mMonth4View.setText(response.month.extend_commission2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Remaining balance returned after a withdrawal
        if (requestCode == SwitchUtils.REQUEST_CODE_EXTEND_PRICE_GET && resultCode == RESULT_OK) {
            // The withdrawal screen returns the remaining balance under the "type" key of a "data"
            // bundle. Only mPrice and the balance text change; the other totals keep their loaded
            // values until the next load.
            Bundle bundle = data.getBundleExtra("data");
            mPrice = bundle.getString("type");
            mCommissionView.setText(mPrice);
        }
    }
}
