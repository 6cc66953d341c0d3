/*
 * Builds and submits an order confirmation. The product list, address id and coupon id from the
 * launching intent are sent to confirmProduct, and bindData stores the returned Confirm in
 * mConfirm, which every later step reads. Each seller Order carries a share of the user's my_score
 * points: getRemain, getUsed and getMax divide that balance greedily, and updatePrice turns any
 * uncovered points into extra money. The submit button packs the sellers into OrderX requests for
 * checkout, which branches on the returned pay type. Integer payment results arrive over EventBus;
 * the activity registers at the end of init and unregisters in onDestroy.
 */
package com.syvetro.zz.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.MathUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ListViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.pay.AlipayUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.CheckOrderAdapter;
import com.syvetro.zz.adapter.PayAdapter;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.Confirm;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.model.OrderX;
import com.syvetro.zz.model.Pay;
import com.syvetro.zz.model.event.EventCar;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.view.OnItemClickListener;
import com.syvetro.zz.wxapi.WXPay;
import com.syvetro.zz.wxapi.WXPayUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class CheckOrderActivity extends AppCompatActivity implements IActivity, IU, View.OnClickListener {

    /**
     * Shows the loading, empty and error states; bindData hides it once a Confirm arrives.
     */
    RequestView mRequestView;

    TextView mNameView;
    TextView mAddressView;

    ListViewNoSlide mShopView;
    /**
     * One Order per seller from mConfirm.seller; this screen changes each Order's select,
     * usableScore and score in place.
     */
    List<Order> mShopList = new ArrayList<>();
    CheckOrderAdapter mShopAdapter;

    ListViewNoSlide mPayView;
    List<Pay> mPayList = new ArrayList<>();
    PayAdapter mPayAdapter;

    TextView mInvoiceView;
    /**
     * Index into mItem, 0 or 1, sent to checkout as the invoice argument; mWhichX holds the
     * dialog's pending choice until the positive button commits it.
     */
    int mInvoice;
    int mWhichX;
    String[] mItem = {"不需要发票", "需要发票"};

    TextView mPriceView;

    ArrayList<OrderProductX> mOrderProductList;
    String mAddressId;
    String mCouponId;
    /**
     * Null until bindData runs; updatePrice, getRemain, the submit click and the address result
     * all dereference it.
     */
    Confirm mConfirm;

    ApiUtils mApiUtils;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address manager is handled, and its data must carry a "data"
        // bundle holding an "address" Parcelable.
        if (requestCode == SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("data");
            Address address = bundle.getParcelable("address");
            // Replacing the address on mConfirm is what makes the submit check and checkout use
            // the newly chosen address_id.
            mConfirm.address = address;
            mNameView.setVisibility(View.VISIBLE);
            mAddressView.setVisibility(View.VISIBLE);
            mNameView.setText(mConfirm.address.name + " " + mConfirm.address.phone);
            mAddressView.setText(mConfirm.address.district + " " + mConfirm.address.detail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_check_order;
    }

    @Override
    public void init(Bundle bundle) {
        // The launching intent must carry a "data" bundle; missing keys leave the matching fields
        // null.
        Bundle data = getIntent().getBundleExtra("data");
        mOrderProductList = data.getParcelableArrayList("order_product_list");
        mAddressId = data.getString("address");
        mCouponId = data.getString("id");

        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        mRequestView = (RequestView) findViewById(R.id.request);
        // Both the empty and the error state retry through load(true), which shows the loading
        // state again.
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
        findViewById(R.id.edit_top).requestFocus();

        mNameView = (TextView) findViewById(R.id.text_name);
        mAddressView = (TextView) findViewById(R.id.text_address);
        findViewById(R.id.linear_address).setOnClickListener(this);

        mShopView = (ListViewNoSlide) findViewById(R.id.list_shop);
        // Toggles the tapped seller, then reallocates every seller's points. Zeroing all scores
        // first makes getRemain return the whole my_score balance, so the tapped seller (if now
        // selected) is served first, then the other selected sellers in list order, then the
        // unselected ones. Example: my_score 100, sellers with goods_score 60 and 70; deselecting
        // the first gives the second score 70, then the unselected first is offered min(60, 30) =
        // 30.
        mShopAdapter = new CheckOrderAdapter(this, mShopList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Order order = mShopList.get(position);
                order.select = !order.select;

                for (Iterator<Order> iterator = mShopList.iterator(); iterator.hasNext(); ) {
                    Order x = iterator.next();
                    x.usableScore = 0;
                    x.score = 0;
                }
                if (order.select) {
                    order.usableScore = getRemain();
                    // Both arguments are the same, so getMax yields the smaller of goods_score and
                    // the remaining balance; goods_score must parse as an integer.
                    order.score = getMax(Integer.valueOf(order.goods_score), Integer.valueOf(order.goods_score));
                    for (int i = 0; i < mShopList.size(); i++) {
                        Order x = mShopList.get(i);
                        if (i != position && x.select) {
                            x.usableScore = getRemain();
                            x.score = getMax(Integer.valueOf(x.goods_score), Integer.valueOf(x.goods_score));
                        }
                    }
                } else {
                    for (int i = 0; i < mShopList.size(); i++) {
                        Order x = mShopList.get(i);
                        if (x.select) {
                            x.usableScore = getRemain();
                            x.score = getMax(Integer.valueOf(x.goods_score), Integer.valueOf(x.goods_score));
                        }
                    }
                }

                // Unselected sellers are still given a usableScore and score so the list can show
                // them, but getUsed ignores them, so they never reduce the balance.
                for (int i = 0; i < mShopList.size(); i++) {
                    Order x = mShopList.get(i);
                    if (!x.select) {
                        x.usableScore = getRemain();
                        x.score = getMax(Integer.valueOf(x.goods_score), Integer.valueOf(x.goods_score));
                    }
                }

                mShopAdapter.notifyDataSetChanged();
                updatePrice();
            }
        });
        mShopView.setAdapter(mShopAdapter);

        mPayView = (ListViewNoSlide) findViewById(R.id.list_pay);
        mPayAdapter = new PayAdapter(this, mPayList);
        mPayView.setAdapter(mPayAdapter);

        mInvoiceView = (TextView) findViewById(R.id.text_invoice);
        mInvoiceView.setOnClickListener(this);

        mPriceView = (TextView) findViewById(R.id.text_price);
        findViewById(R.id.button_ok).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void load(boolean isLoading) {
        if (isLoading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.confirmProduct(mOrderProductList, mAddressId, mCouponId, new DialogCallback<Confirm>(this, false) {

            @Override
            public void onResponse(Confirm confirm) {
                // A null body counts as empty rather than as an error.
                if (confirm == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(confirm);
                }
            }

            @Override
            public void onFailure(Result<Confirm> result) {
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
        return getClass().getSimpleName() + "-确认订单";
    }

    /**
     * Payment result: 0-2 WeChat success/error/cancel, 3-5 Alipay success/error/cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(Integer result) {
        // Success and failure alike end in go, which navigates the same way whatever the flag;
        // values outside 0 to 5 are ignored.
        switch (result) {
            case 0:
                ToastUtils.info(this, "微信支付成功");
                go(true);
                break;
            case 1:
                ToastUtils.error(this, "微信支付错误");
                go(false);
                break;
            case 2:
                ToastUtils.error(this, "微信支付取消");
                go(false);
                break;
            case 3:
                ToastUtils.info(this, "支付宝支付成功");
                go(true);
                break;
            case 4:
                ToastUtils.error(this, "支付宝支付错误");
                go(false);
                break;
            case 5:
                ToastUtils.error(this, "支付宝支付取消");
                go(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_address:
                SwitchUtils.toAddressManager(this, "请选择收货地址", true, SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER);
                break;
            case R.id.text_invoice:
                // Seeding the pending choice with the current one means pressing the positive
                // button without a new pick keeps the old setting; cancelling leaves mInvoice
                // unchanged.
                mWhichX = mInvoice;
                new AlertDialog.Builder(this)
                        .setTitle("发票信息")
                        .setSingleChoiceItems(mItem, mInvoice, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWhichX = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mInvoice = mWhichX;
                                mInvoiceView.setText(mItem[mInvoice]);
                            }
                        })
                        .setNegativeButton("取消", null).show();
                break;
            case R.id.button_ok:
                // An empty address_id means no address came from the server and none was picked in
                // the address manager.
                if (TextUtils.isEmpty(mConfirm.address.address_id)) {
                    ToastUtils.info(this, "请选择收货地址");
                } else {
                    // One OrderX per seller, each product reduced to goods_id, sku_id and num; the
                    // score is sent as a string, the allocated value for a selected seller and "0"
                    // otherwise, so a selected seller holding 40 points sends "40".
                    List<OrderX> sellers = new ArrayList<>();
                    for (Order x : mShopList) {
                        List<OrderProductX> goods = new ArrayList<>();
                        for (OrderProduct y : x.goods) {
                            goods.add(new OrderProductX(y.goods_id, y.sku_id, y.num));
                        }
                        String score = (x.select ? String.valueOf(x.score) : "0");
                        sellers.add(new OrderX(x.seller_id, score, x.message, goods));
                    }
                    checkout(sellers);
                }
                break;
            default:
                break;
        }
    }

    private void bindData(Confirm confirm) {
        mConfirm = confirm;

        mRequestView.setVisibility(View.GONE);

        // The name and address lines are shown only when the server returned an address id.
        if (TextUtils.isEmpty(mConfirm.address.address_id)) {
            mNameView.setVisibility(View.GONE);
            mAddressView.setVisibility(View.GONE);
        } else {
            mNameView.setVisibility(View.VISIBLE);
            mAddressView.setVisibility(View.VISIBLE);
            mNameView.setText(mConfirm.address.name + " " + mConfirm.address.phone);
            mAddressView.setText(mConfirm.address.district + " " + mConfirm.address.detail);
        }

        // New sellers are appended, then all are selected and given points greedily in list order.
        // Example: my_score 100, goods_score 60 and 70 gives scores 60 and then min(70, 40) = 40.
        mShopList.addAll(mConfirm.seller);
        for (Order order : mShopList) {
            order.select = true;
            order.usableScore = getRemain();
            order.score = getMax(Integer.valueOf(order.goods_score), Integer.valueOf(order.goods_score));
        }
        // The fee flag "1" is passed to the adapter and also makes updatePrice show zero money and
        // zero points.
        mShopAdapter.setFee("1".equals(mConfirm.fee));
        mShopAdapter.notifyDataSetChanged();

        mPayList.addAll(mConfirm.payments);
        mPayAdapter.notifyDataSetChanged();

        updatePrice();
    }

    /**
     * Outside the fee case, the total goods_score minus the points used is converted to money.
     * Example: goods_score 100 and 60 points used leaves 40, which is divided by mConfirm.x and
     * added to goods_price, and 60 is shown as points; with nothing left over, goods_price and
     * goods_score are shown as they are.
     */
    private void updatePrice() {
        if ("1".equals(mConfirm.fee)) {
            mPriceView.setText(MessageFormat.format("￥{0}+{1}积分", 0, 0));
        } else {
            int remain = Integer.valueOf(mConfirm.goods_score) - getUsed();
            if (remain == 0) {
                mPriceView.setText(MessageFormat.format("￥{0}+{1}积分", mConfirm.goods_price, mConfirm.goods_score));
            } else {
                String score = MathUtils.divide(String.valueOf(remain), mConfirm.x);
                mPriceView.setText(MessageFormat.format("￥{0}+{1}积分",
                        MathUtils.add(mConfirm.goods_price, score), getUsed()));
            }
        }
    }

    private void checkout(List<OrderX> list) {
        // Sends the invoice choice, the default pay type, the address id, the seller list and the
        // coupon id. A null result, a null pay_info or an unknown paytype does nothing.
        mApiUtils.checkoutProduct(mInvoice, getPayType(), mConfirm.address.address_id, list, mCouponId, new DialogCallback<Checkout>(this, true, false) {
            @Override
            public void onResponse(Checkout checkout) {
                if (checkout != null && checkout.pay_info != null) {
                    if ("alipay".equals(checkout.pay_info.paytype)) {
                        // Alipay takes only the url from pay_info; WeChat needs the individual
                        // fields copied into a WXPay.
                        AlipayUtils.newInstance().pay(CheckOrderActivity.this, checkout.pay_info.url);
                    } else if ("weixin".equals(checkout.pay_info.paytype)) {
                        WXPay info = new WXPay();
                        info.appid = checkout.pay_info.appid;
                        info.partnerid = checkout.pay_info.partnerid;
                        info.prepayid = checkout.pay_info.prepayid;
                        info.timestamp = checkout.pay_info.timestamp;
                        info.noncestr = checkout.pay_info.noncestr;
                        info.packageX = checkout.pay_info.packageX;
                        info.sign = checkout.pay_info.sign;
                        WXPayUtils.newInstance(CheckOrderActivity.this).pay(info);
                    } else if ("free".equals(checkout.pay_info.paytype)) {
                        ToastUtils.info(CheckOrderActivity.this, "提交成功");
                        go(true);
                    }
                }
            }
        });
    }

    /**
     * Returns the pay type of the first entry whose defaultX is "1", or an empty string if none is
     * marked.
     */
    private String getPayType() {
        for (Pay pay : mPayList) {
            if ("1".equals(pay.defaultX)) {
                return pay.paytype;
            }
        }
        return "";
    }

    private void go(boolean isSuccess) {
        // Posts EventCar to other subscribers before switching to the main screen with argument 3.
        EventBus.getDefault().post(new EventCar());
        SwitchUtils.toMain(this, 3);
    }

    /**
     * Only selected sellers count, so the score held by unselected sellers never uses up the
     * balance.
     */
    private int getUsed() {
        int used = 0;
        for (Order x : mShopList) {
            if (x.select) {
                used += x.score;
            }
        }
        return used;
    }

    /**
     * my_score must parse as an integer; right after all scores are zeroed this returns the whole
     * balance.
     */
    private int getRemain() {
        return Integer.valueOf(mConfirm.my_score) - getUsed();
    }

    /**
     * Returns the smallest of score, max and the remaining balance. Example: score 60, max 60 and
     * 40 points remaining gives 40; with 100 remaining it gives 60.
     */
    private int getMax(int score, int max) {
        int remain = getRemain();
        if (score > remain) {
            return (remain > max) ? max : remain;
        } else if (score > max) {
            return max;
        } else {
            return score;
        }
    }
}
