/*
 * Shows the shopping cart as orders that each hold products with a select flag, and keeps the
 * footer's price total, points total and checked count in step with those flags. The selection
 * state lives on the Order and OrderProduct objects in mList, which the adapter also uses, so
 * every change to it is followed by updatePrice. The cart loads on init only when logged in, and
 * it reloads on a login event, a cart event or a completed delete. A manage toggle swaps the pay
 * bar for the option bar. Checkout sends the checked products to the order screen, and delete asks
 * for confirmation first.
 */
package com.syvetro.zz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IFragment;
import com.hy.core.model.Result;
import com.hy.core.model.event.EventLogin;
import com.hy.core.util.MathUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.CarAdapter;
import com.syvetro.zz.model.Car;
import com.syvetro.zz.model.Order;
import com.syvetro.zz.model.OrderProduct;
import com.syvetro.zz.model.OrderProductX;
import com.syvetro.zz.model.event.EventCar;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;
import com.syvetro.zz.view.OnItemClickListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarFragment extends Fragment implements IFragment, IU, View.OnClickListener, OnItemClickListener {

    TextView mMenuView;
    AppCompatCheckBox mCheckView;
    RelativeLayout mPayView;
    TextView mPriceView;
    TextView mIntegralView;
    TextView mCountView;
    LinearLayout mOptionView;
    RecyclerView mRecyclerView;
    RequestView mRequestView;
    /**
     * Bound to mList, so any change to that list must be followed by a notify call.
     */
    BaseQuickAdapter mAdapter;

    ApiUtils mApiUtils;
    /**
     * The same instance is handed to CarAdapter; bindData refills it in place so the adapter keeps
     * seeing current data.
     */
    List<Order> mList = new ArrayList<>();
    /**
     * True while in manage mode, when the pay bar is hidden and the option bar is shown.
     */
    boolean mEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call at the end of init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init(View view, Bundle bundle) {
        mApiUtils = new ApiUtils(getContext());

        //init
        ViewUtils.initStatusBar(view.findViewById(R.id.status_bar));
        mRequestView = view.findViewById(R.id.request);
        mRequestView.setEmptyDescription("购物车还是空的");
        mRequestView.setEmptyClick("去购物", v -> SwitchUtils.toMain(getContext(), 4));
        mRequestView.setErrorClick("刷新", v -> load());

        mMenuView = view.findViewById(R.id.text_menu);
        mMenuView.setOnClickListener(this);
        view.findViewById(R.id.frame_check).setOnClickListener(this);
        mCheckView = view.findViewById(R.id.check);
        mPayView = view.findViewById(R.id.relative_pay);
        mPriceView = view.findViewById(R.id.text_price);
        mIntegralView = view.findViewById(R.id.text_integral);
        mCountView = view.findViewById(R.id.text_count);
        mCountView.setOnClickListener(this);
        mOptionView = view.findViewById(R.id.linear_option);
        view.findViewById(R.id.button_collect).setOnClickListener(this);
        view.findViewById(R.id.button_delete).setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = ScreenUtils.dp2px(getContext(), 10f);
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, space, 0));
        // This fragment is passed in as the OnItemClickListener, so row clicks come back to
        // onItemClick.
        mAdapter = new CarAdapter(R.layout.item_car, mList, this);
        mRecyclerView.setAdapter(mAdapter);

        // When logged out, no request is made, and the list stays empty until an EventLogin with
        // login true arrives.
        if (SharedUtils.isLogin(getContext())) {
            load();
        }

        // Registered last, so events arrive only after every view field is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void load(boolean visible) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-购物车";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(EventLogin eventLogin) {
        // Only a login triggers a reload; a logout event leaves the shown cart untouched.
        if (eventLogin.login) {
            load();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCar(EventCar eventCar) {
        // Any cart event reloads the whole cart, whatever the event holds.
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_count:
                checkProduct();
                break;
            case R.id.text_menu:
                mEdit = !mEdit;
                mMenuView.setText(mEdit ? "完成" : "管理");
                mPayView.setVisibility(mEdit ? View.GONE : View.VISIBLE);
                mOptionView.setVisibility(mEdit ? View.VISIBLE : View.GONE);
                break;
            case R.id.frame_check:
                // The checkbox is flipped by hand from the surrounding frame's click. The new
                // state is then pushed to every order and every product, so two orders holding
                // three products end with all five flags equal.
                boolean checked = !mCheckView.isChecked();
                mCheckView.setChecked(checked);
                for (Order orderBean : mList) {
                    orderBean.select = checked;
                    for (OrderProduct orderProductBean : orderBean.goods) {
                        orderProductBean.select = checked;
                    }
                }
                mAdapter.notifyDataSetChanged();
                updatePrice();
                break;
            case R.id.button_delete:
                deleteProduct();
                break;
        }
    }

    /**
     * Ignores v and position. It rebuilds the select-all box from every product's flag and then
     * refreshes the totals.
     */
    @Override
    public void onItemClick(View v, int position) {
        mCheckView.setChecked(allChecked());

        updatePrice();
    }

    /**
     * Shows the loading state and then fetches. A non-empty cart is bound, while a null body, a
     * null cart or an empty cart shows the empty state. A failure shows the error state, whose
     * button calls load again.
     */
    private void load() {
        mRequestView.setVisibility(View.VISIBLE);
        mRequestView.setRequestType(RequestView.RequestType.LOADING);
        mApiUtils.carList(new DialogCallback<Car>(getContext(), false) {
            @Override
            public void onResponse(Car car) {
                if (car != null && car.cart != null && car.cart.size() != 0) {
                    bindData(car.cart);
                } else {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                }
            }

            @Override
            public void onFailure(Result<Car> result) {
                // Calls super first so DialogCallback's own failure handling still runs before the
                // error state is set.
                super.onFailure(result);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    /**
     * Clears the select-all box and recomputes totals from the select flags that come with the new
     * data.
     */
    private void bindData(List<Order> list) {
        mRequestView.setVisibility(View.GONE);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mCheckView.setChecked(false);
        updatePrice();
    }

    /**
     * Only product flags are checked, and Order.select is ignored. With an empty mList or orders
     * without goods, the result is true.
     */
    private boolean allChecked() {
        for (Order orderBean : mList) {
            for (OrderProduct orderProductBean : orderBean.goods) {
                if (!orderProductBean.select) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a fresh list on each call, keeping order then product order. updatePrice calls it
     * three times.
     */
    private List<OrderProduct> getCheckedProduct() {
        List<OrderProduct> list = new ArrayList<>();
        for (Order orderBean : mList) {
            for (OrderProduct orderProductBean : orderBean.goods) {
                if (orderProductBean.select) {
                    list.add(orderProductBean);
                }
            }
        }
        return list;
    }

    /**
     * Sums price times num as decimal strings through MathUtils, starting from "0.0". For example,
     * price "12.5" with num "2" plus price "3" with num "1" gives 25 plus 3, which is 28.5, before
     * the ¥ prefix is added.
     */
    private String getCheckedProductPrice() {
        List<OrderProduct> list = getCheckedProduct();
        String price = "0.0";
        for (OrderProduct orderProductBean : list) {
            price = MathUtils.add(price, MathUtils.multiply(orderProductBean.price, orderProductBean.num));
        }
        return "¥" + price;
    }

    /**
     * Score and num are parsed as int, and Integer.valueOf throws NumberFormatException for text
     * that is not an integer. For example, score "10" with num "3" adds 30.
     */
    private String getCheckedProductIntegral() {
        int integral = 0;
        List<OrderProduct> list = getCheckedProduct();
        for (OrderProduct orderProductBean : list) {
            integral += Integer.valueOf(orderProductBean.score) * Integer.valueOf(orderProductBean.num);
        }
        return String.valueOf(integral);
    }

    private void updatePrice() {
        mPriceView.setText(getCheckedProductPrice());
        mIntegralView.setText(getCheckedProductIntegral());

        // With 0 checked, the plain label is shown; with 3 checked, the label reads 结算(3).
        int count = getCheckedProduct().size();
        if (count == 0) {
            mCountView.setText("结算");
        } else {
            mCountView.setText(MessageFormat.format("结算({0})", count));
        }
    }

    //结算
    private void checkProduct() {
        List<OrderProduct> list = getCheckedProduct();
        if (list.size() == 0) {
            ToastUtils.info(getContext(), "请选择要结算的商品");
            return;
        }

        // Only the goods id, SKU id and quantity of each checked product are passed on; the two
        // trailing arguments are empty strings.
        ArrayList<OrderProductX> arrayList = new ArrayList<>();
        for (OrderProduct orderProductBean : list) {
            arrayList.add(new OrderProductX(orderProductBean.goods_id, orderProductBean.sku_id, orderProductBean.num));
        }
        SwitchUtils.toCheckOrder(getContext(), arrayList, "", "");
    }

    //删除
    private void deleteProduct() {
        List<OrderProduct> list = getCheckedProduct();
        if (list.size() == 0) {
            ToastUtils.info(getContext(), "请选择要删除的宝贝");
            return;
        }

        // The lambda captures list, so the ids sent are the ones checked when delete was tapped,
        // not when the dialog is confirmed.
        new AlertDialog.Builder(getContext())
                .setMessage(MessageFormat.format("确认将这{0}个宝贝删除吗?", list.size()))
                .setPositiveButton("删除", (dialog, which) -> {
                    List<String> ids = new ArrayList<>();
                    for (OrderProduct orderProductBean : list) {
                        ids.add(orderProductBean.id);
                    }
                    // On success, the whole cart is reloaded, which rebinds the list and clears
                    // select-all. With no onFailure override, the default DialogCallback handling
                    // applies.
                    mApiUtils.carDelete(ids, new DialogCallback<Object>(getContext(), true, false) {
                        @Override
                        public void onResponse(Object o) {
                            load();
                        }
                    });
                })
                .setNegativeButton("我再想想", null)
                .show();
    }

}
