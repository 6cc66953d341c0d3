/*
 * Pages through express-delivery orders in a list, fetching lazily once the view exists and the
 * fragment is visible. PagingUtils holds the page number, the request and refresh views and the
 * network callback; it calls loadX to fetch and onResponseX with each page. Row buttons open the
 * order or its tracking, copy the tracking number, cancel after confirmation, or start payment.
 * Payment fetches the methods, shows a bottom dialog, then hands the server's pay_info to Alipay
 * or WeChat pay. The public resetLoad restarts from the first page.
 */
package com.syvetro.zz.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.fragment.LazyFragment;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.ListViewNoSlide;
import com.hy.pay.AlipayUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.adapter.ExpressListAdapter;
import com.syvetro.zz.adapter.PayAdapter;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.ExpressOrder;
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

public class ExpressListFragment extends LazyFragment implements BaseQuickAdapter.OnItemChildClickListener {

    RecyclerView mRecyclerView;
    BaseQuickAdapter mAdapter;
    /**
     * Shared with ExpressListAdapter; bindData changes it in place so positions in click callbacks
     * match rows.
     */
    List<ExpressOrder> mList = new ArrayList<>();
    PagingUtils<Paging<ExpressOrder>> mPagingUtils;

    ApiUtils mApiUtils;
    /**
     * Set true at the end of onViewCreated, before the first lazyLoad call.
     */
    private boolean isViewLoaded;
    /**
     * Set by the first loadData and never cleared here, so lazyLoad starts at most one fetch;
     * later loads go through resetLoad or PagingUtils.
     */
    private boolean isDataLoaded;

    /**
     * Built on the first payment and reused for later ones.
     */
    Dialog mPayDialog;
    //当前待支付的订单号
    String mPayOrderSn;

    public static ExpressListFragment newInstance() {
        return new ExpressListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_express_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mApiUtils = new ApiUtils(getContext());

        //init
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = ScreenUtils.dp2px(getContext(), 5f);
        int padding = ScreenUtils.dp2px(getContext(), 10f);
        mRecyclerView.addItemDecoration(new ItemDecoration(padding, padding, 0, space, 0));
        mAdapter = new ExpressListAdapter(R.layout.item_express_list, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingUtils = new PagingUtils<Paging<ExpressOrder>>(getContext(),
                view.findViewById(R.id.request),
                view.findViewById(R.id.refresh)) {
            @Override
            protected void loadX(boolean refresh) {
                loadData(refresh);
            }

            @Override
            protected void onResponseX(Paging<ExpressOrder> data) {
                // A non-empty page is bound, replacing the list when it is the first page. An
                // empty first page shows the empty state. An empty later page is not bound, and
                // backPage is called instead.
                if (data.items.size() > 0) {
                    bindData(isFirstPage(), data.items);
                } else if (isFirstPage()) {
                    showNoData();
                } else {
                    backPage();
                }
            }
        };
        // The cast means a tap on the empty button throws ClassCastException unless the host is
        // ExpressDeliveryActivity.
        mPagingUtils.getRequestView().setEmptyClick("寄快递", v -> ((ExpressDeliveryActivity) getActivity()).expressDelivery());

        isViewLoaded = true;
        // Tried here as well because the fragment may already be visible before its view exists;
        // the guard stops a second fetch.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // A fetch needs the view built, the fragment visible and no earlier fetch.
        if (!isViewLoaded || !isVisible || isDataLoaded) {
            return;
        }
        loadData(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Indexes mList directly, which is valid because the adapter shows that same list.
        ExpressOrder expressOrder = mList.get(position);
        switch (view.getId()) {
            case R.id.card:
                SwitchUtils.toExpressOrder(getContext(), expressOrder.id);
                break;
            case R.id.linear_info:
                SwitchUtils.toExpressInfo(getContext(), expressOrder.id);
                break;
            case R.id.text_number:
                SystemUtils.makeClipboard(getContext(), expressOrder.mailNo);
                ToastUtils.success(getContext(), "已复制到剪切板");
                break;
            case R.id.button_pay:
                orderPay(expressOrder.order_sn);
                break;
            case R.id.button_cancel:
                new AlertDialog.Builder(getContext())
                        .setMessage("确认取消订单?")
                        .setPositiveButton("确认", (dialog, which) -> expressOrderCancel(expressOrder.id))
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }

    private void loadData(boolean refresh) {
        // Set before the request, so a failed request still blocks a later lazyLoad fetch.
        isDataLoaded = true;
        // Only a refresh shows the full loading state; loading more pages relies on the refresh
        // layout's footer.
        if (refresh) {
            mPagingUtils.showLoading();
        }
        // The page number comes from PagingUtils, and the response goes through its callback on to
        // onResponseX.
        mApiUtils.expressOrderList(mPagingUtils.getPage(), mPagingUtils.getDialogCallback(false));
    }

    private void bindData(boolean first, List<ExpressOrder> list) {
        // The first page clears the old rows; later pages append to them.
        if (first) {
            mPagingUtils.showData();
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void expressOrderCancel(String id) {
        mApiUtils.expressOrderCancel(id, new DialogCallback<Object>(getContext(), true, false) {
            @Override
            public void onResponse(Object o) {
                // After a successful cancel, the list restarts from the first page so the changed
                // order shows.
                resetLoad();
            }
        });
    }

    //快递支付
    private void orderPay(String order_sn) {
        // The payment methods are fetched on each pay tap, before the dialog is shown.
        mApiUtils.payList(new DialogCallback<List<Pay>>(getContext(), true, false) {
            @Override
            public void onResponse(List<Pay> list) {
                showPayDialog(list, order_sn);
            }
        });
    }

    //快递支付
    private void showPayDialog(List<Pay> list, String order_sn) {
        // Kept in a field because the reused dialog's OK listener reads it at click time, so it
        // pays the order most recently tapped.
        mPayOrderSn = order_sn;
        if (mPayDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_express_pay, null);
            ListViewNoSlide listView = view.findViewById(R.id.list);
            PayAdapter payAdapter = new PayAdapter(getContext(), list);
            listView.setAdapter(payAdapter);
            view.findViewById(R.id.button_ok).setOnClickListener(v -> {
                // The dialog is dismissed before the pay request, so a failure leaves no dialog
                // open.
                mPayDialog.dismiss();
                mApiUtils.pay(getPayType(list), mPayOrderSn, new DialogCallback<Checkout>(getContext(), true, false) {
                    @Override
                    public void onResponse(Checkout checkout) {
                        if (checkout != null && checkout.pay_info != null) {
                            // Alipay takes only the url, and WeChat takes the copied fields. Any
                            // other paytype, or a null checkout or pay_info, does nothing.
                            if ("alipay".equals(checkout.pay_info.paytype)) {
                                AlipayUtils.newInstance().pay(getActivity(), checkout.pay_info.url);
                            } else if ("weixin".equals(checkout.pay_info.paytype)) {
                                WXPay wxPay = new WXPay();
                                wxPay.appid = checkout.pay_info.appid;
                                wxPay.partnerid = checkout.pay_info.partnerid;
                                wxPay.prepayid = checkout.pay_info.prepayid;
                                wxPay.timestamp = checkout.pay_info.timestamp;
                                wxPay.noncestr = checkout.pay_info.noncestr;
                                wxPay.packageX = checkout.pay_info.packageX;
                                wxPay.sign = checkout.pay_info.sign;
                                WXPayUtils.newInstance(getActivity()).pay(wxPay);
                            }
                        }
                    }
                });
            });
            mPayDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mPayDialog.setCancelable(true);
            mPayDialog.setCanceledOnTouchOutside(true);
            mPayDialog.setContentView(view);
            // The layout and gravity are set after setContentView, making the dialog full width at
            // the bottom of the screen.
            mPayDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPayDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mPayDialog.show();
    }

    /**
     * Returns the paytype of the first Pay whose defaultX is "1". For example, alipay with "0" and
     * weixin with "1" gives "weixin". With none marked, or an empty list, it returns "".
     */
    private String getPayType(List<Pay> list) {
        for (Pay pay : list) {
            if ("1".equals(pay.defaultX)) {
                return pay.paytype;
            }
        }
        return "";
    }

    public void resetLoad() {
        // The page is reset first so loadData asks PagingUtils for the first page; loadData(true)
        // then shows the loading state.
        mPagingUtils.resetPage();
        loadData(true);
    }

}
