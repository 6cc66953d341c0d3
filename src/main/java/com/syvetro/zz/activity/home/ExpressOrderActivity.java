/*
 * Shows the details of one express shipping order and lets the user call the courier or copy the
 * tracking number. init reads the order id from the intent's "data" bundle, creates the API helper
 * and binds the views. load requests the order detail for that id. It then either switches the
 * request view to its empty or error state, or passes the result to bindData. bindData stores the
 * detail in mExpressDetail, and the click handler later reads that field for the courier phone and
 * the mail number.
 */
package com.syvetro.zz.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.model.ExpressDetail;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;

import java.text.MessageFormat;

@SuppressWarnings("ALL")
public class ExpressOrderActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    RequestView mRequestView;
    ImageView mImageView;
    TextView mExpressView;
    TextView mNumberView;
    LinearLayout mNumberParentView;
    TextView mStartAddressView;
    TextView mEndAddressView;
    TextView mProductView;
    View mLineView;
    LinearLayout mPhoneParentView;
    TextView mPhoneView;
    TextView mDateView;
    TextView mOrderView;

    /**
     * Order id taken from the launching intent; it is sent with every detail request.
     */
    String mId;
    ApiUtils mApiUtils;
    /**
     * Stays null until the first successful response reaches bindData; the click handler reads its
     * detail fields.
     */
    ExpressDetail mExpressDetail;

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_order;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The launching intent must carry a "data" bundle holding a string "id".
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mId = bundle.getString("id");

        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(getWindow(), true);

        mRequestView = (RequestView) findViewById(R.id.request);
        // Both the empty and the error state retry through load(true), so the loading indicator is
        // shown again before the request.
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

        mImageView = (ImageView) findViewById(R.id.image);
        mExpressView = (TextView) findViewById(R.id.text_express);
        mNumberView = (TextView) findViewById(R.id.text_number);
        mNumberParentView = (LinearLayout) findViewById(R.id.linear_number);
        mStartAddressView = (TextView) findViewById(R.id.text_start_address);
        mEndAddressView = (TextView) findViewById(R.id.text_end_address);
        mProductView = (TextView) findViewById(R.id.text_product);
        mLineView = findViewById(R.id.view_line);
        mPhoneParentView = (LinearLayout) findViewById(R.id.linear_phone);
        mPhoneParentView.setOnClickListener(this);
        mPhoneView = (TextView) findViewById(R.id.text_phone);
        mDateView = (TextView) findViewById(R.id.text_date);
        mOrderView = (TextView) findViewById(R.id.text_order);

        mNumberView.setOnClickListener(this);
    }

    @Override
    public void load(boolean loading) {
        // With false, the request view keeps its current state until the response arrives.
        if (loading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.expressOrderDetail(mId, new DialogCallback<ExpressDetail>(this, false) {
            @Override
            public void onResponse(ExpressDetail response) {
                // A null body is treated as an empty order rather than as an error.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<ExpressDetail> response) {
                // The base callback's own failure handling runs first, then the overlay switches
                // to the error state with its refresh action.
                super.onFailure(response);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-寄件信息";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.linear_phone:
                // An empty mobile or the literal "0" means there is no courier number, so the tap
                // does nothing. bindData uses the same test to blank the number.
                if (TextUtils.isEmpty(mExpressDetail.detail.courierMobile)
                        || "0".equals(mExpressDetail.detail.courierMobile)) {
                    return;
                }
                DialogUtils.showCallDialog(this, mExpressDetail.detail.courierMobile);
                break;
            case R.id.text_number:
                SystemUtils.makeClipboard(this, mExpressDetail.detail.mailNo);
                ToastUtils.success(this, "已复制到剪切板");
                break;
        }
    }

    private void bindData(ExpressDetail expressDetail) {
        mExpressDetail = expressDetail;

        // Hiding the request overlay reveals the filled detail layout underneath.
        mRequestView.setVisibility(View.GONE);
        ImageLoadUtils.displayNormalImage(mExpressDetail.detail.logo, mImageView);
        mExpressView.setText(mExpressDetail.detail.express_name);
        mNumberView.setText(mExpressDetail.detail.mailNo);
        // The tracking-number row, which copies on tap, is hidden when there is no mail number.
        mNumberParentView.setVisibility(TextUtils.isEmpty(mExpressDetail.detail.mailNo) ? View.GONE : View.VISIBLE);
        // Sender block: name and mobile on the first line, then region and address joined with no
        // space. For example, name A, mobile 123, region R and address S give "A 123\nRS".
        mStartAddressView.setText(MessageFormat.format("{0} {1}\n{2}{3}",
                mExpressDetail.detail.name,
                mExpressDetail.detail.mobile,
                mExpressDetail.detail.region,
                mExpressDetail.detail.address));
        mEndAddressView.setText(MessageFormat.format("{0} {1}\n{2}{3}",
                mExpressDetail.detail.r_name,
                mExpressDetail.detail.r_mobile,
                mExpressDetail.detail.r_region,
                mExpressDetail.detail.r_address));
        mProductView.setText(MessageFormat.format("重量 {0}kg\n物品类型 {1}\n保费 {2}元",
                mExpressDetail.detail.read_weight,
                mExpressDetail.detail.remark,
                mExpressDetail.detail.insuranceValue));

        // The same empty or "0" rule as in onClick, so an unusable number is shown as blank.
        String couriePhone = TextUtils.isEmpty(mExpressDetail.detail.courierMobile)
                || "0".equals(mExpressDetail.detail.courierMobile)? "" : mExpressDetail.detail.courierMobile;
        String courrie = mExpressDetail.detail.courierName + "  " + couriePhone;
        // With no courier name and a blank phone, courrie is just the two spaces and trims to
        // empty, so the divider and the phone row are hidden.
        boolean noCourier = TextUtils.isEmpty(courrie.trim());
        mLineView.setVisibility(noCourier ? View.GONE : View.VISIBLE);
        mPhoneParentView.setVisibility(noCourier ? View.GONE : View.VISIBLE);
        mPhoneView.setText(courrie);

        mDateView.setText(mExpressDetail.detail.create_time);
        mOrderView.setText(mExpressDetail.detail.order_sn);
    }
}
