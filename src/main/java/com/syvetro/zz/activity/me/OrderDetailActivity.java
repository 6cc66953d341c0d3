/*
 * Shows one order fetched by its id and offers the actions its numeric status allows. init binds
 * every view and listener, load asks ApiUtils.orderDetail for the data, and bindData fills the
 * screen, first hiding all action buttons and then showing only those its status case picks.
 * Refund, delete, cancel and confirm-receipt each call one order endpoint and, on success, move to
 * the main screen with argument 5. Payment fetches the methods, shows a bottom dialog, requests a
 * checkout with the default method and passes it to Alipay or WeChat Pay. Integer events 0 or 3 on
 * the EventBus close the page, as does the expiry of the unpaid-order countdown that runs on
 * mHandler.
 */
package com.syvetro.zz.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.core.base.IActivity;
import com.hy.core.model.Result;
import com.hy.core.util.DateFormatUtils;
import com.hy.core.util.DialogUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ListViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.core.view.ScrollViewOnScrolled;
import com.hy.pay.AlipayUtils;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.OrderCancelAdapter;
import com.syvetro.zz.adapter.OrderProductAdapter;
import com.syvetro.zz.adapter.PayAdapter;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.OrderDetail;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.Pay;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;
import com.syvetro.zz.wxapi.WXPay;
import com.syvetro.zz.wxapi.WXPayUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The IActivity methods supply the layout, the view name, the back-menu flag, init and load; the
 * two listener interfaces route button taps and product-row taps to this class.
 */
public class OrderDetailActivity extends AppCompatActivity
        implements IActivity, IU, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read once from the launching intent and used for the detail, cancel, delete, refund, finish
     * and comment calls; payment instead sends order_sn from the loaded detail.
     */
    String mOrderId;
    ApiUtils mApiUtils;
    /**
     * Set only by bindData; the freight, contact, look and pay handlers read fields from it, so
     * they rely on a detail having been bound.
     */
    OrderDetail mOrderDetail;
    RequestView mRequestView;

    View mBackgroundView, mLineView;
    ScrollViewOnScrolled mScrollView;

    TextView mStatusView, mDateView, mFreightView, mDescribeView;
    ImageView mImageView;

    TextView mNameView, mPhoneView, mAddressView, mShopView;

    ListViewNoSlide mListView;
    /**
     * Backing list shared with mAdapter; onItemClick indexes it directly by the tapped position.
     */
    List<OrderProduct> mList = new ArrayList<>();
    OrderProductAdapter mAdapter;

    AppCompatButton mRefundView;

    TextView mPriceCountView, mPriceFreightView, mPriceDeductionView, mPriceOrderView; //产品总价，运费，积分抵扣，产品合计

    TextView mPricePayFlagView, mPricePayView; //需付款 实付款

    TextView mOrderIntegralView, mOrderNumberView, mOrderCreateView, mOrderPayView, mOrderSendView, mOrderOkView;

    LinearLayout mFreightParentView, mPricePayParentView;

    AppCompatButton mDeleteView;               //删除订单
    AppCompatButton mCancelView, mPayView;      //取消订单 付款
    AppCompatButton mBuyView, mLookView;        //购买 查看物流
    AppCompatButton mCheckView, mCommentView;   //确认收货 评价

    /**
     * Created on the thread that builds the activity, so the countdown runnables run on the UI
     * thread; countDown is its only user and onDestroy drops all of its pending work.
     */
    Handler mHandler = new Handler();
    /**
     * Built the first time it is needed and then reused for every later cancel tap.
     */
    Dialog mCancelDialog;
    Dialog mPayDialog;
    /**
     * The list the current pay dialog was built from; showPayDialog compares references with it to
     * decide whether to rebuild.
     */
    List<Pay> mPayList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of init, so pay events stop reaching a destroyed
        // page.
        EventBus.getDefault().unregister(this);
        // The countdown stops with the page.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // The intent must carry a bundle extra named "data"; if it is absent, getBundleExtra
        // returns null and the getString call throws.
        mOrderId = getIntent().getBundleExtra("data").getString("order_id");

        mApiUtils = new ApiUtils(this);

        SystemUtils.setStatusBarTextColor(getWindow(), true);
        ViewUtils.initStatusBar(findViewById(R.id.status_bar));

        mRequestView = (RequestView) findViewById(R.id.request);
        // Both the empty and the error state retry with load(true), so the loading indicator shows
        // again before the new request.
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
        // Header height is the screen width divided by the aspect-ratio constant, truncated to an
        // int; for example, a 1080 px width with a ratio of 2.0 would give 540 px.
        int headerHeight = (int) (ScreenUtils.getScreenWidth(this) / Constant.ASPECT_RATIO_ORDER_DETAIL_BACKGROUND);
        WidgetUtils.setWidgetHeight(findViewById(R.id.relative_background), headerHeight);

        mStatusView = (TextView) findViewById(R.id.text_status);
        mDescribeView = (TextView) findViewById(R.id.text_describe);
        mImageView = (ImageView) findViewById(R.id.image);

        mFreightParentView = (LinearLayout) findViewById(R.id.linear_freight);
        mFreightParentView.setOnClickListener(this);

        mFreightView = (TextView) findViewById(R.id.text_freight);
        mDateView = (TextView) findViewById(R.id.text_date);
        mNameView = (TextView) findViewById(R.id.text_name);
        mPhoneView = (TextView) findViewById(R.id.text_phone);
        mAddressView = (TextView) findViewById(R.id.text_address);
        mShopView = (TextView) findViewById(R.id.text_shop);

        mListView = (ListViewNoSlide) findViewById(R.id.list);
        mAdapter = new OrderProductAdapter(this, mList, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mRefundView = (AppCompatButton) findViewById(R.id.button_refund);
        mRefundView.setOnClickListener(this);

        mPriceCountView = (TextView) findViewById(R.id.text_price_count);
        mPriceFreightView = (TextView) findViewById(R.id.text_price_freight);
        mPriceDeductionView = (TextView) findViewById(R.id.text_price_deduction);
        mPriceOrderView = (TextView) findViewById(R.id.text_price_order);

        mPricePayParentView = (LinearLayout) findViewById(R.id.linear_price_pay);
        mPricePayFlagView = (TextView) findViewById(R.id.text_price_pay_flag);
        mPricePayView = (TextView) findViewById(R.id.text_price_pay);
        mOrderIntegralView = (TextView) findViewById(R.id.text_order_integral);
        mOrderNumberView = (TextView) findViewById(R.id.text_order_number);
        mOrderCreateView = (TextView) findViewById(R.id.text_order_create);
        mOrderPayView = (TextView) findViewById(R.id.text_order_pay);
        mOrderSendView = (TextView) findViewById(R.id.text_order_send);
        mOrderOkView = (TextView) findViewById(R.id.text_order_ok);

        findViewById(R.id.text_contact).setOnClickListener(this);

        mDeleteView = (AppCompatButton) findViewById(R.id.button_delete);
        mDeleteView.setOnClickListener(this);

        mCancelView = (AppCompatButton) findViewById(R.id.button_cancel);
        mCancelView.setOnClickListener(this);

        mPayView = (AppCompatButton) findViewById(R.id.button_pay);
        mPayView.setOnClickListener(this);

        mBuyView = (AppCompatButton) findViewById(R.id.button_buy);
        mBuyView.setOnClickListener(this);

        mLookView = (AppCompatButton) findViewById(R.id.button_look);
        mLookView.setOnClickListener(this);

        mCheckView = (AppCompatButton) findViewById(R.id.button_check);
        mCheckView.setOnClickListener(this);

        mCommentView = (AppCompatButton) findViewById(R.id.button_comment);
        mCommentView.setOnClickListener(this);

        // The top bar spans the status bar only from Lollipop on, plus a 56 dp bar; for example, a
        // 72 px status bar with 56 dp at density 3 (168 px) gives 240 px.
        int topHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ScreenUtils.getStatusBarHeight() : 0;
        int height = topHeight + ScreenUtils.dp2px(this, 56);
        WidgetUtils.setWidgetHeight(mBackgroundView, height);

        // The scroll view gets the distance from the bar's bottom to the header's bottom (540 −
        // 240 = 300 px in the example above), and the alpha it reports is copied to both the bar
        // background and its divider line.
        mScrollView.setHeight(headerHeight - height);
        mScrollView.setOnScrollListener(new ScrollViewOnScrolled.OnScrollListener() {
            @Override
            public void onScrollChange(float alpha) {
                mBackgroundView.setAlpha(alpha);
                mLineView.setAlpha(alpha);
            }

            @Override
            public void onScrollBottom() {

            }
        });

        // Registering last means pay events are only delivered once every view this class touches
        // is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void load(boolean loading) {
        if (loading) {
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.orderDetail(mOrderId, new DialogCallback<OrderDetail>(this, false) {
            @Override
            public void onResponse(OrderDetail response) {
                // A successful call with no body shows the empty state with its retry; the failure
                // path runs the callback's own handling first and then shows the error state.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<OrderDetail> result) {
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
        return getClass().getSimpleName() + "-订单详情";
    }

    @Override
    public int getContentView() {
        return R.layout.activity_order_detail;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(Integer code) {
        switch (code) {
            case 0:
            case 3:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by view id. Refund, delete and confirm-receipt first ask for
        // confirmation in an AlertDialog whose negative button has no listener, so it only
        // dismisses; cancel and pay open their own bottom dialogs.
        switch (v.getId()) {
            case R.id.linear_freight:
                //物流信息
                SwitchUtils.toOrderFreight(this, mOrderDetail.order_sn);
                break;
            case R.id.text_contact:
                //联系商家
                DialogUtils.showCallDialog(this, mOrderDetail.seller_phone);
                break;
            case R.id.button_refund:
                //申请退款
                new AlertDialog.Builder(this)
                        .setMessage("确认退款?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderRefund();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.button_delete:
                //删除订单
                new AlertDialog.Builder(this)
                        .setMessage("确认删除订单?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderDelete();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.button_cancel:
                //取消订单
                showCancelDialog();
                break;
            case R.id.button_pay:
                //立即付款
                orderPay();
                break;
            case R.id.button_buy:
                //再次购买
                ToastUtils.info(this, "button_buy");
                break;
            case R.id.button_look:
                //查看物流
                SwitchUtils.toOrderFreight(this, mOrderDetail.order_sn);
                break;
            case R.id.button_check:
                //确认收货
                new AlertDialog.Builder(this)
                        .setMessage("确认收货?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderFinish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.button_comment:
                //评价
                SwitchUtils.toProductComment(this, mOrderId);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the product page for the goods_id of the tapped row.
        SwitchUtils.toProduct(this, mList.get(position).goods_id);
    }

    /**
     * Fills the screen from one detail. Only the action buttons are reset, through hideButton; any
     * other view this method hides stays hidden when it runs again.
     */
    private void bindData(OrderDetail orderDetail) {
        this.mOrderDetail = orderDetail;

        mRequestView.setVisibility(View.GONE);

        hideButton();

        // The status string is parsed with Integer.valueOf, so a non-numeric value throws. Values
        // other than -3 to 4 match no case: the header keeps its layout defaults, no action button
        // shows, and the shared fields below are still filled. For example, "2" sets the shipped
        // header and shows the refund, logistics and confirm-receipt buttons.
        switch (Integer.valueOf(mOrderDetail.status)) {
            // The -3 and -2 cases differ only in their status text: logistics line, all three
            // timestamps, no payment-amount row, and only the logistics button.
            case -3://已退货退款
                mStatusView.setText("已退货退款");
                mImageView.setImageResource(R.mipmap.ic_order_status1);
                mFreightView.setText(mOrderDetail.logistics.context);
                mDateView.setText(mOrderDetail.logistics.time);
                mPricePayParentView.setVisibility(View.GONE);
                mOrderPayView.setText(MessageFormat.format("付款时间:    {0}", mOrderDetail.pay_time));
                mOrderSendView.setText(MessageFormat.format("发货时间:    {0}", mOrderDetail.send_time));
                mOrderOkView.setText(MessageFormat.format("成交时间:    {0}", mOrderDetail.confirm_time));

                mLookView.setVisibility(View.VISIBLE);
                break;
            case -2://退货退款中
                mStatusView.setText("退货退款中");
                mImageView.setImageResource(R.mipmap.ic_order_status1);
                mFreightView.setText(mOrderDetail.logistics.context);
                mDateView.setText(mOrderDetail.logistics.time);
                mPricePayParentView.setVisibility(View.GONE);
                mOrderPayView.setText(MessageFormat.format("付款时间:    {0}", mOrderDetail.pay_time));
                mOrderSendView.setText(MessageFormat.format("发货时间:    {0}", mOrderDetail.send_time));
                mOrderOkView.setText(MessageFormat.format("成交时间:    {0}", mOrderDetail.confirm_time));

                mLookView.setVisibility(View.VISIBLE);
                break;
            // Closed orders hide the logistics row and the pay, send and confirm timestamps, show
            // the order price as the amount still due, and offer only delete.
            case -1://交易关闭
                mStatusView.setText("交易关闭");
                mImageView.setImageResource(R.mipmap.ic_order_status0);
                mFreightParentView.setVisibility(View.GONE);
                mPricePayFlagView.setText("需付款");
                mPricePayView.setText(MessageFormat.format("￥{0}", mOrderDetail.price));
                mOrderPayView.setVisibility(View.GONE);
                mOrderSendView.setVisibility(View.GONE);
                mOrderOkView.setVisibility(View.GONE);

                mDeleteView.setVisibility(View.VISIBLE);
                break;
            case 0://待付款
                mStatusView.setText("待付款");
                // Must follow the assignment of mOrderDetail at the top of this method, because
                // countDown reads cancel_time from it and starts ticking at once.
                countDown();

                mImageView.setImageResource(R.mipmap.ic_order_status1);
                mFreightParentView.setVisibility(View.GONE);
                mPricePayFlagView.setText("需付款");
                mPricePayView.setText(MessageFormat.format("￥{0}", mOrderDetail.price));
                mOrderPayView.setVisibility(View.GONE);
                mOrderSendView.setVisibility(View.GONE);
                mOrderOkView.setVisibility(View.GONE);

                mCancelView.setVisibility(View.VISIBLE);
                mPayView.setVisibility(View.VISIBLE);
                break;
            // Paid but unshipped orders show only the pay time and offer refund and logistics.
            case 1://商家处理中
                mStatusView.setText("商家处理中");
                mImageView.setImageResource(R.mipmap.ic_order_status2);
                mFreightView.setText(mOrderDetail.logistics.context);
                mDateView.setText(mOrderDetail.logistics.time);
                mPricePayParentView.setVisibility(View.GONE);
                mOrderPayView.setText(MessageFormat.format("付款时间:    {0}", mOrderDetail.pay_time));
                mOrderSendView.setVisibility(View.GONE);
                mOrderOkView.setVisibility(View.GONE);

                //退款
                mRefundView.setVisibility(View.VISIBLE);
                mLookView.setVisibility(View.VISIBLE);
                break;
            case 2://卖家已发货
                mStatusView.setText("卖家已发货");
                mImageView.setImageResource(R.mipmap.ic_order_status3);
                mFreightView.setText(mOrderDetail.logistics.context);
                mDateView.setText(mOrderDetail.logistics.time);
                mPricePayParentView.setVisibility(View.GONE);
                mOrderPayView.setText(MessageFormat.format("付款时间:    {0}", mOrderDetail.pay_time));
                mOrderSendView.setText(MessageFormat.format("发货时间:    {0}", mOrderDetail.send_time));
                mOrderOkView.setVisibility(View.GONE);

                //退款
                mRefundView.setVisibility(View.VISIBLE);
                mLookView.setVisibility(View.VISIBLE);
                mCheckView.setVisibility(View.VISIBLE);
                break;
            // This is the only status that keeps the payment-amount row and labels it as the
            // amount actually paid; it adds the comment button.
            case 3://交易成功
                mStatusView.setText("交易成功");
                mImageView.setImageResource(R.mipmap.ic_order_status4);
                mFreightView.setText(mOrderDetail.logistics.context);
                mDateView.setText(mOrderDetail.logistics.time);
                mPricePayFlagView.setText("实付款");
                mPricePayView.setText(MessageFormat.format("￥{0}", mOrderDetail.price));
                mOrderPayView.setText(MessageFormat.format("付款时间:    {0}", mOrderDetail.pay_time));
                mOrderSendView.setText(MessageFormat.format("发货时间:    {0}", mOrderDetail.send_time));
                mOrderOkView.setText(MessageFormat.format("成交时间:    {0}", mOrderDetail.confirm_time));

                mLookView.setVisibility(View.VISIBLE);
                mCommentView.setVisibility(View.VISIBLE);
                break;
            case 4://已评价
                mStatusView.setText("已评价");
                mImageView.setImageResource(R.mipmap.ic_order_status4);
                mFreightView.setText(mOrderDetail.logistics.context);
                mDateView.setText(mOrderDetail.logistics.time);
                mPricePayParentView.setVisibility(View.GONE);
                mOrderPayView.setText(MessageFormat.format("付款时间:    {0}", mOrderDetail.pay_time));
                mOrderSendView.setText(MessageFormat.format("发货时间:    {0}", mOrderDetail.send_time));
                mOrderOkView.setText(MessageFormat.format("成交时间:    {0}", mOrderDetail.confirm_time));

                mLookView.setVisibility(View.VISIBLE);
                break;
        }

        // Address, shop, goods, price breakdown and identifiers are filled the same way for every
        // status.
        mNameView.setText(mOrderDetail.address.name);
        mPhoneView.setText(mOrderDetail.address.phone);
        mAddressView.setText(mOrderDetail.address.district + " " + mOrderDetail.address.detail);

        mShopView.setText(mOrderDetail.shop_name);

        // Appends the order's goods to the adapter's list and notifies it, so the non-scrolling
        // list lays out the new rows.
        mList.addAll(mOrderDetail.goods);
        mAdapter.notifyDataSetChanged();

        // If a price field is numeric, MessageFormat applies locale number formatting, so 1234.5
        // would show as ￥1,234.5; string fields are inserted as they are. The deduction line puts
        // a minus sign before the currency sign.
        mPriceCountView.setText(MessageFormat.format("￥{0}", mOrderDetail.goods_price));
        mPriceFreightView.setText(MessageFormat.format("￥{0}", mOrderDetail.freight));
        mPriceDeductionView.setText(MessageFormat.format("-￥{0}", mOrderDetail.score_price));
        mPriceOrderView.setText(MessageFormat.format("￥{0}", mOrderDetail.price));

        mOrderIntegralView.setText(MessageFormat.format("积        分:    获得{0}点积分", mOrderDetail.score));
        mOrderNumberView.setText(MessageFormat.format("订单编号:    {0}", mOrderDetail.order_sn));
        mOrderCreateView.setText(MessageFormat.format("创建时间:    {0}", mOrderDetail.create_time));
    }

    /**
     * Sends the reason text chosen in the cancel dialog along with the order id; on success the
     * user is taken to the main screen with 5. Failures are left to DialogCallback, since only
     * onResponse is overridden.
     */
    private void orderCancel(String message) {
        mApiUtils.orderCancel(mOrderId, message, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object response) {
                SwitchUtils.toMain(OrderDetailActivity.this, 5);
            }
        });
    }


    /**
     * Same shape as orderCancel: on success the user goes to the main screen with argument 5, and
     * failures are left to DialogCallback.
     */
    private void orderDelete() {
        mApiUtils.orderDelete(mOrderId, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object response) {
                SwitchUtils.toMain(OrderDetailActivity.this, 5);
            }
        });
    }

    /**
     * Runs only after the refund confirmation; on success the user goes to the main screen with
     * argument 5.
     */
    private void orderRefund() {
        mApiUtils.orderRefund(mOrderId, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object response) {
                SwitchUtils.toMain(OrderDetailActivity.this, 5);
            }
        });
    }

    /**
     * Confirms receipt after the user accepts the dialog; on success the user goes to the main
     * screen with argument 5.
     */
    private void orderFinish() {
        mApiUtils.orderFinish(mOrderId, new DialogCallback<Object>(this, true, false) {
            @Override
            public void onResponse(Object response) {
                SwitchUtils.toMain(OrderDetailActivity.this, 5);
            }
        });
    }

    /**
     * Fetches the pay methods on every pay tap; each response is a new list, which makes
     * showPayDialog build a new dialog.
     */
    private void orderPay() {
        mApiUtils.payList(new DialogCallback<List<Pay>>(this, true, false) {
            @Override
            public void onResponse(List<Pay> response) {
                showPayDialog(response);
            }
        });
    }

    /**
     * On first use this inflates the reason list and its adapter and wires the two buttons; later
     * calls only show the same dialog again. The confirm button dismisses the dialog before it
     * sends the adapter's current message.
     */
    private void showCancelDialog() {
        if (mCancelDialog == null) {
            View dialogView = View.inflate(this, R.layout.dialog_order_cancel, null);

            final ListViewNoSlide listView = (ListViewNoSlide) dialogView
                    .findViewById(R.id.list);

            final OrderCancelAdapter adapter = new OrderCancelAdapter(this);
            listView.setAdapter(adapter);

            dialogView.findViewById(R.id.text_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelDialog.dismiss();
                }
            });

            dialogView.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelDialog.dismiss();
                    orderCancel(adapter.getMessage());
                }
            });

            // The bottom style plus a full-width, wrap-height window with bottom gravity makes the
            // dialog sit along the bottom edge of the screen.
            mCancelDialog = new Dialog(this, R.style.DialogBottomStyle);
            mCancelDialog.setCancelable(true);
            mCancelDialog.setCanceledOnTouchOutside(true);
            mCancelDialog.setContentView(dialogView);

            Window dialogWindow = mCancelDialog.getWindow();
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        mCancelDialog.show();
    }

    /**
     * The list is final so the confirm listener can read it when tapped; the method chosen is
     * whatever getPayType finds in that list at the moment of the tap.
     */
    private void showPayDialog(final List<Pay> list) {
        // The dialog holds the methods it was built with, so each newly fetched list gets its own.
        if (mPayDialog == null || mPayList != list) {
            mPayList = list;
            View dialogView = View.inflate(this, R.layout.dialog_express_pay, null);
            ListViewNoSlide listView = (ListViewNoSlide) dialogView.findViewById(R.id.list);
            PayAdapter adapter = new PayAdapter(this, list);
            listView.setAdapter(adapter);

            dialogView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();
                    // The pay request identifies the order by its order_sn from the bound detail,
                    // not by mOrderId.
                    mApiUtils.pay(getPayType(list), mOrderDetail.order_sn, new DialogCallback<Checkout>(OrderDetailActivity.this, true, false) {
                        @Override
                        public void onResponse(Checkout response) {
                            // A missing response or pay_info does nothing; of the pay types, only
                            // "alipay" (handed a url) and "weixin" (its fields copied one by one
                            // into a WXPay) start a payment.
                            if (response != null && response.pay_info != null) {
                                if ("alipay".equals(response.pay_info.paytype)) {
                                    AlipayUtils.newInstance().pay(OrderDetailActivity.this, response.pay_info.url);
                                } else if ("weixin".equals(response.pay_info.paytype)) {

                                    WXPay wxPay = new WXPay();
                                    wxPay.appid = response.pay_info.appid;
                                    wxPay.partnerid = response.pay_info.partnerid;
                                    wxPay.prepayid = response.pay_info.prepayid;
                                    wxPay.timestamp = response.pay_info.timestamp;
                                    wxPay.noncestr = response.pay_info.noncestr;
                                    wxPay.packageX = response.pay_info.packageX;
                                    wxPay.sign = response.pay_info.sign;

                                    WXPayUtils.newInstance(OrderDetailActivity.this).pay(wxPay);
                                }
                            }
                        }
                    });
                }
            });

            mPayDialog = new Dialog(this, R.style.DialogBottomStyle);
            mPayDialog.setCancelable(true);
            mPayDialog.setCanceledOnTouchOutside(true);
            mPayDialog.setContentView(dialogView);

            Window dialogWindow = mPayDialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        mPayDialog.show();
    }

    /**
     * Returns the paytype of the first entry whose defaultX is "1", or an empty string if there is
     * none; for example, entries with defaultX "0" for alipay and "1" for weixin give "weixin".
     */
    private String getPayType(List<Pay> list) {
        for (Pay pay : list) {
            if ("1".equals(pay.defaultX)) {
                return pay.paytype;
            }
        }
        return "";
    }


    /**
     * Hides all eight action buttons, so each bindData starts from none and shows only those its
     * status case lists.
     */
    private void hideButton() {
        mRefundView.setVisibility(View.GONE);
        mDeleteView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mPayView.setVisibility(View.GONE);
        mBuyView.setVisibility(View.GONE);
        mLookView.setVisibility(View.GONE);
        mCheckView.setVisibility(View.GONE);
        mCommentView.setVisibility(View.GONE);
    }

    // Ticks the remaining payment time once per second and closes the page when it runs out.
    private void countDown() {
        // cancel_time is in seconds and is turned into milliseconds for the minutes-and-seconds
        // format; for example, 125 shows as 02分05秒.
        String date = DateFormatUtils.millisecond2Date(mOrderDetail.cancel_time * 1000L, "mm分ss秒");
        mDescribeView.setText(MessageFormat.format("剩{0}自动关闭", date));

        // Ticks only while more than one second remains. Starting from 3, the page shows 3 and
        // then 2, each time scheduling the next tick; at 1 it shows that value and then finishes
        // at once, without waiting a further second.
        if (mOrderDetail.cancel_time > 1L) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The decrement goes into the shared detail object, so each tick reads the
                    // value left by the one before.
                    mOrderDetail.cancel_time -= 1L;
                    countDown();
                }
            }, 1000L);
        } else {
            finish();
        }
    }
}
