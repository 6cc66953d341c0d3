/*
 * Shows one status filter of the user's orders as a paged list and lets each row be opened,
 * cancelled, paid, confirmed as received, deleted, tracked or reviewed. Pages are requested by
 * loadData and merged into mList by bindData through an anonymous PagingUtils subclass. The first
 * load waits until the view exists and the fragment is visible. Cancelling, confirming receipt and
 * a successful payment each reset paging and reload from the first page, while a delete removes
 * only its own row. Paying runs in order: fetch the pay methods, show the bottom dialog, then
 * request checkout data and pass it to the Alipay or WeChat Pay helper.
 */
package com.syvetro.zz.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.fragment.LazyFragment;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.ListViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.pay.AlipayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.OrderAdapter;
import com.syvetro.zz.adapter.OrderCancelAdapter;
import com.syvetro.zz.adapter.PayAdapter;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.Paging;
import com.syvetro.zz.model.Pay;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.PagingUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.wxapi.WXPay;
import com.syvetro.zz.wxapi.WXPayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends LazyFragment implements BaseQuickAdapter.OnItemChildClickListener {
    RecyclerView mRecyclerView;
    /**
     * Holds the current page number that loadData reads, and switches the request view between its
     * loading, empty and data states.
     */
    PagingUtils<Paging<Order>> mPagingUtils;
    BaseQuickAdapter mAdapter;
    /**
     * Backing list for the adapter; item positions reported by the adapter index straight into it,
     * and bindData and deletes change it.
     */
    List<Order> mList = new ArrayList<>();
    Dialog mPayDialog;
    /**
     * The list instance the pay dialog was last built from, compared by reference when the dialog
     * is shown.
     */
    List<Pay> mPayList;
    Dialog mCancelDialog;
    // The dialogs are reused, so the order they act on is kept here
    int mPayPosition;
    int mCancelPosition;

    String mStatus;

    ApiUtils mApiUtils;

    /**
     * isViewLoaded and isDataLoaded together gate lazyLoad; isDataLoaded is never set back to
     * false, so lazyLoad starts at most one load per instance and later loads come from paging,
     * events or order actions.
     */
    private boolean isViewLoaded;
    private boolean isDataLoaded;

    /**
     * The status is stored under the "type" key, which onCreateView reads back into mStatus.
     */
    public static OrderFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("type", status);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments mStatus stays null and is passed to orderList as it is.
        if (getArguments() != null) {
            mStatus = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mApiUtils = new ApiUtils(getContext());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Spacing is given in dp and converted to pixels, 5dp between items and 10dp of side
        // padding.
        int space = ScreenUtils.dp2px(getContext(), 5);
        int padding = ScreenUtils.dp2px(getContext(), 10);
        mRecyclerView.addItemDecoration(new ItemDecoration(padding, padding, 0, space, 0));
        mAdapter = new OrderAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingUtils = new PagingUtils<Paging<Order>>(getContext(), (RequestView) view.findViewById(R.id.request), (SmartRefreshLayout) view.findViewById(R.id.refresh)) {
            @Override
            protected void onResponseX(Paging<Order> responseData) {
                // A non-empty page is bound, replacing the list when it is the first page and
                // appending otherwise; for example, two pages of 10 give 20 rows.
                if (responseData.items.size() > 0) {
                    bindData(isFirstPage(), responseData.items);
                } else {
                    // An empty first page shows the empty state; an empty later page binds nothing
                    // and calls backPage, so the rows already shown stay.
                    if (isFirstPage()) {
                        showNoData();
                    } else {
                        backPage();
                    }
                }
            }

            @Override
            protected void loadX(boolean showLoading) {
                loadData(showLoading);
            }
        };
        // Sets the label and the action of the empty-state button, which switches to the main
        // screen.
        mPagingUtils.getRequestView().setEmptyClick("去购物", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchUtils.toMain(getContext(), 4);
            }
        });

        // Payment results arrive as Integer events. This registration is paired with the
        // unregister in onDestroy; a view made again keeps the first one.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);


        isViewLoaded = true;
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {
        // Loads only once the view has been built, the fragment is visible and no load has started
        // yet.
        if (!isViewLoaded || !isVisible || isDataLoaded) {
            return;
        }
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(Integer eventType) {
        // Codes 0 and 3 are the two success results: they reset to the first page and reload so
        // the paid order's new state shows. Codes 1, 2, 4 and 5 only show a toast, and any other
        // code is ignored.
        switch (eventType) {
            case 0:
                ToastUtils.info(getContext(), "微信支付成功");
                mPagingUtils.resetPage();
                loadData(true);
                break;
            case 1:
                ToastUtils.error(getContext(), "微信支付错误");
                break;
            case 2:
                ToastUtils.error(getContext(), "微信支付取消");
                break;
            case 3:
                ToastUtils.info(getContext(), "支付宝支付成功");
                mPagingUtils.resetPage();
                loadData(true);
                break;
            case 4:
                ToastUtils.error(getContext(), "支付宝支付错误");
                break;
            case 5:
                ToastUtils.error(getContext(), "支付宝支付取消");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // The item is read once up front for the cases that need its order_id or order_sn; ids not
        // listed below do nothing.
        Order item = mList.get(position);
        switch (view.getId()) {
            case R.id.card:
                SwitchUtils.toOrderDetail(getContext(), item.order_id);
                break;
            case R.id.button_cancel:
                showCancelDialog(position);
                break;
            case R.id.button_pay:
                orderPay(position);
                break;
            case R.id.button_check:
                // Confirming receipt and deleting both ask first; only the positive button starts
                // the request, and the negative button just closes the prompt.
                new AlertDialog.Builder(getContext())
                        .setMessage("确认收货?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderFinish(position);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.button_delete:
                new AlertDialog.Builder(getContext())
                        .setMessage("确认删除订单?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderDelete(position);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.button_look:
                SwitchUtils.toOrderFreight(getContext(), item.order_sn);
                break;
            case R.id.button_comment:
                SwitchUtils.toProductComment(getContext(), item.order_id);
                break;
            case R.id.button_buy:
                // This button only shows a toast with its own id name.
                ToastUtils.info(getContext(), "button_buy");
                break;
        }
    }

    private void loadData(boolean showLoading) {
        // Set before the request goes out, so lazyLoad will not start a second load even if this
        // one fails.
        isDataLoaded = true;
        if (showLoading) {
            mPagingUtils.showLoading();
        }
        // The current page and mStatus select what to fetch; the response is handled through the
        // callback mPagingUtils supplies.
        mApiUtils.orderList(mPagingUtils.getPage(), mStatus, mPagingUtils.getDialogCallback(false));
    }

    private void bindData(boolean isFirstPage, List<Order> list) {
        // Only the first page switches the view to its data state and drops the old rows, so a
        // refresh replaces the list while later pages extend it.
        if (isFirstPage) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void orderDelete(final int position) {
        Order item = mList.get(position);
        mApiUtils.orderDelete(item.order_id, new DialogCallback<Object>(getContext(), true, false) {
            @Override
            public void onResponse(Object response) {
                // On success only this row is removed through the adapter, with no reload of the
                // pages.
                mAdapter.remove(position);
            }
        });
    }

    private void orderCancel(int position, String reason) {
        Order item = mList.get(position);
        mApiUtils.orderCancel(item.order_id, reason, new DialogCallback<Object>(getContext(), true, false) {
            @Override
            public void onResponse(Object response) {
                // Cancelling changes the order's state, so the list is reloaded from the first
                // page instead of patching one row.
                mPagingUtils.resetPage();
                loadData(true);
            }
        });
    }

    private void orderFinish(final int position) {
        Order item = mList.get(position);
        mApiUtils.orderFinish(item.order_id, new DialogCallback<Object>(getContext(), true, false) {
            @Override
            public void onResponse(Object response) {
                mPagingUtils.resetPage();
                loadData(true);
            }
        });
    }

    private void orderPay(final int position) {
        // The pay methods are fetched again on each tap, and the dialog opens only after they
        // arrive.
        mApiUtils.payList(new DialogCallback<List<Pay>>(getContext(), true, false) {
            @Override
            public void onResponse(List<Pay> response) {
                showPayDialog(position, response);
            }
        });
    }

    private void showCancelDialog(final int position) {
        // The OK listener, created once with the dialog, reads this field rather than its own
        // captured position, so it must be updated before every show.
        mCancelPosition = position;
        // The view, the reason adapter and the listeners are built on the first call only; later
        // calls just show the same dialog again.
        if (mCancelDialog == null) {
            View dialogView = View.inflate(getContext(), R.layout.dialog_order_cancel, null);
            ListViewNoSlide listView = (ListViewNoSlide) dialogView.findViewById(R.id.list);
            final OrderCancelAdapter adapter = new OrderCancelAdapter(getContext());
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
                    // The dialog is dismissed first, then the order is cancelled with the reason
                    // the adapter reports.
                    orderCancel(mCancelPosition, adapter.getMessage());
                }
            });
            mCancelDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mCancelDialog.setCancelable(true);
            mCancelDialog.setCanceledOnTouchOutside(true);
            mCancelDialog.setContentView(dialogView);
            mCancelDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mCancelDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mCancelDialog.show();
    }

    private void showPayDialog(final int position, final List<Pay> list) {
        // Like mCancelPosition, this is read by the OK listener when the button is tapped.
        mPayPosition = position;
        // The dialog holds the methods it was built with, so each newly fetched list gets its own.
        if (mPayDialog == null || mPayList != list) {
            mPayList = list;
            View dialogView = View.inflate(getContext(), R.layout.dialog_express_pay, null);
            ListViewNoSlide listView = (ListViewNoSlide) dialogView.findViewById(R.id.list);
            listView.setAdapter(new PayAdapter(getContext(), list));
            dialogView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();
                    // The order is looked up when OK is tapped, using the position stored by the
                    // latest showPayDialog call.
                    Order item = mList.get(mPayPosition);
                    // The pay type sent is the entry marked default, taken from the list this
                    // dialog was built with.
                    mApiUtils.pay(getPayType(list), item.order_sn, new DialogCallback<Checkout>(getContext(), true, false) {
                        @Override
                        public void onResponse(Checkout response) {
                            // A missing response or missing pay_info starts no payment and shows
                            // nothing.
                            if (response == null || response.pay_info == null) {
                                return;
                            }
                            // The checkout's paytype picks the payment helper: "alipay" passes the
                            // url to AlipayUtils, "weixin" builds a WXPay request, and any other
                            // value does nothing.
                            if ("alipay".equals(response.pay_info.paytype)) {
                                AlipayUtils.newInstance().pay(getActivity(), response.pay_info.url);
                            } else if ("weixin".equals(response.pay_info.paytype)) {
                                // Each signing field is copied one to one from pay_info into the
                                // request handed to WXPayUtils.
                                WXPay req = new WXPay();
                                req.appid = response.pay_info.appid;
                                req.partnerid = response.pay_info.partnerid;
                                req.prepayid = response.pay_info.prepayid;
                                req.timestamp = response.pay_info.timestamp;
                                req.noncestr = response.pay_info.noncestr;
                                req.packageX = response.pay_info.packageX;
                                req.sign = response.pay_info.sign;
                                WXPayUtils.newInstance(getActivity()).pay(req);
                            }
                        }
                    });
                }
            });
            mPayDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mPayDialog.setCancelable(true);
            mPayDialog.setCanceledOnTouchOutside(true);
            mPayDialog.setContentView(dialogView);
            mPayDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mPayDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mPayDialog.show();
    }

    /**
     * Returns the paytype of the first entry whose defaultX is "1"; when no entry matches,
     * including an empty list, it returns an empty string.
     */
    private String getPayType(List<Pay> list) {
        for (Pay pay : list) {
            if ("1".equals(pay.defaultX)) {
                return pay.paytype;
            }
        }
        return "";
    }
}
