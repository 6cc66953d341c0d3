/*
 * Shows the amount due and the available payment methods for an ExpressPriceSpread passed in the
 * launching intent, and starts a payment when OK is pressed. pay asks the server for checkout
 * details using the method flagged as default. It then hands those details to the Alipay or WeChat
 * Pay helper, depending on the paytype returned. Payment outcomes come back as Integer events on
 * the EventBus; the activity registers in init and unregisters in onDestroy, and a successful
 * payment closes the screen.
 */
package com.syvetro.zz.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.pay.AlipayUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.PayAdapter;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.ExpressPriceSpread;
import com.syvetro.zz.model.Pay;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.wxapi.WXPay;
import com.syvetro.zz.wxapi.WXPayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressPriceSpreadActivity extends AppCompatActivity implements IActivity, IU {

    ApiUtils mApiUtils;
    ExpressPriceSpread mData;

    @Override
    public boolean displayBackMenu() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_express_price_spread;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // init assumes the caller supplied a Bundle extra "data" holding the parcel under "type".
        // Everything below reads mData, including its price, payments and sn.
        Bundle bundle = getIntent().getBundleExtra("data");
        mData = bundle.getParcelable("type");
        mApiUtils = new ApiUtils(this);
        SystemUtils.setStatusBarTextColor(this.getWindow(), true);
        ((TextView) findViewById(R.id.text_price)).setText("￥" + mData.price);
        ((ListView) findViewById(R.id.list)).setAdapter(new PayAdapter(this, mData.payments));
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
        // Registered after the views are set up so that payment result events can be handled; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void load(boolean isLoadMore) {

    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName() + "-快递费支付";
    }

    /**
     * Receives payment outcome codes on the main thread. Codes 0 to 2 are WeChat Pay success,
     * error and cancel, and 3 to 5 are the same for Alipay. Only the two success codes finish the
     * activity, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(@NonNull Integer code) {
        switch (code) {
            case 0:
                ToastUtils.info(this, "微信支付成功");
                finish();
                break;
            case 1:
                ToastUtils.error(this, "微信支付错误");
                break;
            case 2:
                ToastUtils.error(this, "微信支付取消");
                break;
            case 3:
                ToastUtils.info(this, "支付宝支付成功");
                finish();
                break;
            case 4:
                ToastUtils.error(this, "支付宝支付错误");
                break;
            case 5:
                ToastUtils.error(this, "支付宝支付取消");
                break;
        }
    }

    private void pay() {
        // Sends the default payment type and the order's sn. A null response, or one without
        // pay_info, does nothing.
        mApiUtils.pay(getPayType(), mData.sn, new DialogCallback<Checkout>(this, true, false) {
            @Override
            public void onResponse(@Nullable Checkout data) {
                if (data != null) {
                    if (data.pay_info != null) {
                        // The checkout's paytype picks the payment SDK. Alipay gets only a URL
                        // string, while WeChat Pay gets each signing field copied into a WXPay
                        // object. Any other paytype is ignored.
                        if ("alipay".equals(data.pay_info.paytype)) {
                            AlipayUtils.newInstance().pay(ExpressPriceSpreadActivity.this, data.pay_info.url);
                        } else if ("weixin".equals(data.pay_info.paytype)) {
                            WXPay wxPay = new WXPay();
                            wxPay.appid = data.pay_info.appid;
                            wxPay.partnerid = data.pay_info.partnerid;
                            wxPay.prepayid = data.pay_info.prepayid;
                            wxPay.timestamp = data.pay_info.timestamp;
                            wxPay.noncestr = data.pay_info.noncestr;
                            wxPay.packageX = data.pay_info.packageX;
                            wxPay.sign = data.pay_info.sign;
                            WXPayUtils.newInstance(ExpressPriceSpreadActivity.this).pay(wxPay);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the paytype of the first payment, in list order, whose defaultX is "1". If none is
     * flagged, an empty string is passed to mApiUtils.pay.
     */
    private String getPayType() {
        for (Pay pay : mData.payments) {
            if ("1".equals(pay.defaultX)) {
                return pay.paytype;
            }
        }
        return "";
    }
}
