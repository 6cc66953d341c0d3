/*
 * Runs the domestic express order form: pick sender and recipient, goods type and weight, a
 * courier pickup slot or a service point, a carrier quote, optional insurance and notes, then pay.
 * onCreateView fills the fixed option lists once and registers for pay events; lazyLoad then
 * loadData fetch the base data that bindData stores in mConfirmExpress. The bottom-sheet dialogs
 * are built on first use and reused, and they write their picks into the shared fields. Changing
 * either address or the weight calls updatePrice(-1), which drops the chosen carrier so the next
 * carrier tap fetches fresh quotes. The submit button checks each field in turn, opens the pay
 * dialog, and checkoutExpress hands the server's pay info to Alipay or WeChat Pay, or calls go()
 * straight away for a free order.
 */
package com.syvetro.zz.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hy.core.fragment.LazyFragment;
import com.hy.core.model.Result;
import com.hy.core.util.DateFormatUtils;
import com.hy.core.util.JSONUtils;
import com.hy.core.util.MathUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.view.GridViewNoSlide;
import com.hy.core.view.ListViewNoSlide;
import com.hy.core.view.RequestView;
import com.hy.core.view.flow.FlowLayout;
import com.hy.core.view.flow.TagAdapter;
import com.hy.core.view.flow.TagFlowLayout;
import com.hy.pay.AlipayUtils;
import com.syvetro.zz.R;
import com.syvetro.zz.activity.home.ExpressDeliveryActivity;
import com.syvetro.zz.adapter.ExpressDateAdapter;
import com.syvetro.zz.adapter.ExpressFreightAdapter;
import com.syvetro.zz.adapter.ExpressKgAdapter;
import com.syvetro.zz.adapter.ExpressPointAdapter;
import com.syvetro.zz.adapter.PayAdapter;
import com.syvetro.zz.model.Address;
import com.syvetro.zz.model.Checkout;
import com.syvetro.zz.model.ConfirmExpress;
import com.syvetro.zz.model.ExpressCom;
import com.syvetro.zz.model.ExpressDate;
import com.syvetro.zz.model.ExpressFreight;
import com.syvetro.zz.model.ExpressKg;
import com.syvetro.zz.model.ExpressPoint;
import com.syvetro.zz.model.ExpressPriceSpread;
import com.syvetro.zz.model.Pay;
import com.syvetro.zz.model.SupportValue;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.wxapi.WXPay;
import com.syvetro.zz.wxapi.WXPayUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks, the pickup-mode radio group and the agreement checkbox; the two
 * onCheckedChanged overloads are told apart by their parameter types.
 */
public class ExpressDeliveryFragment extends LazyFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 数据
     */
    ApiUtils mApiUtils;
    /**
     * 基础数据
     */
    ConfirmExpress mConfirmExpress;
    /**
     * 寄件人信息
     */
    Address mStartAddress;
    /**
     * 收件人信息
     */
    Address mEndAddress;
    /**
     * True when the user drops the parcel at a service point, false for courier pickup; it decides
     * whether a point is required on submit and whether its id is sent.
     */
    boolean mPoint;
    /**
     * Service point returned by the point picker; stays null until one is chosen.
     */
    ExpressPoint mExpressPoint;
    /**
     * Index into mExpressProductList of the chosen goods type, or -1 when none is selected.
     */
    int mProductClass = -1;
    /**
     * Weight in kilograms as text: a preset such as "1.5", "1" on choosing the custom entry, or
     * whatever was typed there; null until a weight is picked.
     */
    String mWeight;
    /**
     * 预估运费
     */
    int mExpressFreight = -1;
    /**
     * Start and end of the pickup window as "date time" strings; they default to the first hourly
     * slot and are sent on checkout in either pickup mode.
     */
    String mStartDate;
    String mEndDate;
    /**
     * Declared insured value as digits, set only by the insurance dialog; cleared to "" when its
     * input cannot be parsed.
     */
    String mValue;
    /**
     * mMessageChips holds the chosen note chips, each followed by a space. mMessageInput holds the
     * typed note. They are joined with a space and trimmed wherever the note is shown or sent.
     */
    String mMessageChips = "";
    String mMessageInput = "";

    /**
     * List
     */
    List<String> mExpressProductList = new ArrayList<>();
    /**
     * Weight presets shown as a grid; the last entry is the free-entry option, found by its
     * position.
     */
    List<ExpressKg> mExpressKgList = new ArrayList<>();
    /**
     * Quotes from the freight request; the list object is refilled in place and is the same one
     * given to the carrier dialog's adapter, and mExpressFreight indexes into it.
     */
    List<ExpressFreight> mExpressFreightList = new ArrayList<>();
    /**
     * One entry per remaining hour of today, plus a final "一小时内" entry.
     */
    List<ExpressDate> mExpressDateList = new ArrayList<>();
    /**
     * Delivery note chips; ExpressKg is reused here only for its name and select flag.
     */
    List<ExpressKg> mExpressMessageList = new ArrayList<>();

    /**
     * View
     */
    RequestView mRequestView;
    TextView mStartNameView;
    TextView mStartAddressView;
    TextView mEndNameView;
    TextView mEndAddressView;
    LinearLayout mPointParentView;
    TextView mPointName;
    TextView mPointDistanceView;
    GridViewNoSlide mGridView;
    LinearLayout mDateParentView;
    TextView mDateView;
    LinearLayout mValueParentView;
    TextView mValueView;
    TextView mMessageView;
    AppCompatCheckBox mCheckView;
    /**
     * 商品选择Dialog
     */
    Dialog mProductDialog;
    TextView mProductView;
    /**
     * 快递公司Dialog
     */
    TextView mPriceView;
    Dialog mExpressDialog;
    TextView mExpressView;
    /**
     * 寄件时间Dialog
     */
    Dialog mDateDialog;
    /**
     * 保价Dialog
     */
    Dialog mValueDialog;
    /**
     * 留言Dialog
     */
    Dialog mMessageDialog;
    /**
     * 支付Dialog
     */
    Dialog mPayDialog;
    /**
     * 提交
     */
    TextView mOkView;

    /**
     * 状态
     */
    private boolean isViewLoaded;
    /**
     * Set as soon as a load starts, so lazyLoad does not fire again even after a failure; the
     * refresh buttons call loadData directly.
     */
    private boolean isDataLoaded;

    /**
     * 创建实例
     */
    public static ExpressDeliveryFragment newInstance() {
        // Takes no arguments; all state is built in onCreateView and loaded from the server later.
        return new ExpressDeliveryFragment();
    }

//========================================================================================================================

    /**
     * Fragment回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10 and 11 are the ones onClick passes for sender and recipient, and each
        // picker returns its result inside a bundle extra named "data".
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // 寄件人地址
                if (resultCode == getActivity().RESULT_OK) {
                    // A new address changes the province ids that quotes depend on, so the
                    // updatePrice(-1) below clears the carrier and its price.
                    mStartAddress = data.getBundleExtra("data").getParcelable("address");
                    mStartNameView.setText(mStartAddress.name + " " + mStartAddress.phone);
                    mStartAddressView.setText(mStartAddress.district + " " + mStartAddress.detail);
                    // 更新价格
                    updatePrice(-1);
                }
                break;
            case 11:
                // 收件人地址
                if (resultCode == getActivity().RESULT_OK) {
                    mEndAddress = data.getBundleExtra("data").getParcelable("address");
                    mEndNameView.setText(mEndAddress.name + " " + mEndAddress.phone);
                    mEndAddressView.setText(mEndAddress.district + " " + mEndAddress.detail);
                    // 更新价格
                    updatePrice(-1);
                }
                break;
            // The point picker returns its choice under "type"; unlike an address change, picking
            // a point leaves the chosen carrier in place.
            case SwitchUtils.REQUEST_CODE_EXPRESS_POINT_SELECT:
                // 服务点
                if (resultCode == getActivity().RESULT_OK) {
                    mExpressPoint = data.getBundleExtra("data").getParcelable("type");
                    /// 服务点
                    mPointName.setText(mExpressPoint.name);
                    // The point's juli value is shown with an "m" suffix, read as metres.
                    mPointDistanceView.setText(mExpressPoint.juli + "m");
                    mPointDistanceView.setVisibility(View.VISIBLE);
                    // 服务点
                    mGridView.setAdapter(new ExpressPointAdapter(getContext(), mExpressPoint.express_company));
                }
                break;
        }
    }

    /**
     * 创建View回调
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view made again (as a pager does) keeps the lists and the registration of the first.
        if (EventBus.getDefault().isRegistered(this)) {
            // A second onCreateView only inflates the layout; refilling the lists here would
            // duplicate every option and shift the saved indices.
            return inflater.inflate(R.layout.fragment_express_delivery, container, false);
        }
        // Goods types; mProductClass indexes this list and checkoutExpress sends the chosen text
        // itself.
        mExpressProductList.add("日用品");
        mExpressProductList.add("食品");
        mExpressProductList.add("文件");
        mExpressProductList.add("衣物");
        mExpressProductList.add("数码产品");
        mExpressProductList.add("其他");

        mExpressKgList.add(new ExpressKg("1", false));
        mExpressKgList.add(new ExpressKg("1.5", false));
        mExpressKgList.add(new ExpressKg("2", false));
        mExpressKgList.add(new ExpressKg("2.5", false));
        mExpressKgList.add(new ExpressKg("3", false));
        mExpressKgList.add(new ExpressKg("其他", false));

        // The pattern ends in a space, so each slot value reads as the date, a space, then a time
        // such as "09:00".
        String dateFormat = DateFormatUtils.millisecond2Date(System.currentTimeMillis(), "yyyy-MM-dd ");
        int hour24 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Builds one slot per hour from the current hour to midnight, zero-padding hours below 10;
        // at 21:xx this gives "21:00-22:00", "22:00-23:00" and "23:00-24:00". HOUR_OF_DAY is at
        // most 23, so at least one slot always exists.
        for (int i = hour24; i < 24; i++) {
            String end = String.valueOf(i + 1) + ":00";
            if (i + 1 < 10) {
                end = "0" + end;
            }
            String start = String.valueOf(i) + ":00";
            if (i < 10) {
                start = "0" + start;
            }
            mExpressDateList.add(new ExpressDate(start + "-" + end, dateFormat + start, dateFormat + end, false));
        }
        // The "一小时内" entry reuses the first slot's range and is the only one preselected, so it
        // matches the default dates set just below.
        ExpressDate expressDate = mExpressDateList.get(0);
        mExpressDateList.add(new ExpressDate("一小时内", expressDate.startValue, expressDate.endValue, true));
        mStartDate = expressDate.startValue;
        mEndDate = expressDate.endValue;

        mExpressMessageList.add(new ExpressKg("带文件封", false));
        mExpressMessageList.add(new ExpressKg("带防水袋", false));
        mExpressMessageList.add(new ExpressKg("带纸箱", false));
        mExpressMessageList.add(new ExpressKg("要爬梯", false));
        mExpressMessageList.add(new ExpressKg("上门前联系", false));
        // Registration happens only after the lists are filled, because the isRegistered check at
        // the top of this method uses it as the marker that setup already ran.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_express_delivery, container, false);
    }

    /**
     * View回调
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // ApiUtils is made before the views, since the refresh buttons below and lazyLoad both go
        // through it.
        super.onViewCreated(view, savedInstanceState);
        mApiUtils = new ApiUtils(getContext());
        mRequestView = (RequestView) view.findViewById(R.id.request);
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        mStartNameView = (TextView) view.findViewById(R.id.text_start_name);
        mStartAddressView = (TextView) view.findViewById(R.id.text_start_address);
        view.findViewById(R.id.linear_start).setOnClickListener(this);
        view.findViewById(R.id.image_start).setOnClickListener(this);
        mEndNameView = (TextView) view.findViewById(R.id.text_end_name);
        mEndAddressView = (TextView) view.findViewById(R.id.text_end_address);
        view.findViewById(R.id.linear_end).setOnClickListener(this);
        view.findViewById(R.id.image_end).setOnClickListener(this);
        view.findViewById(R.id.linear_product).setOnClickListener(this);
        mProductView = (TextView) view.findViewById(R.id.text_product);
        RadioGroup groupView = (RadioGroup) view.findViewById(R.id.group);
        groupView.setOnCheckedChangeListener(this);
        mPointParentView = (LinearLayout) view.findViewById(R.id.linear_point);
        mPointParentView.setOnClickListener(this);
        /// 服务点
        mPointName = (TextView) view.findViewById(R.id.text_name);
        mPointDistanceView = (TextView) view.findViewById(R.id.text_distance);
        // mGridView
        mGridView = (GridViewNoSlide) view.findViewById(R.id.grid);
        view.findViewById(R.id.linear_express).setOnClickListener(this);
        mExpressView = (TextView) view.findViewById(R.id.text_express);
        mDateParentView = (LinearLayout) view.findViewById(R.id.linear_date);
        mDateParentView.setOnClickListener(this);
        mDateView = (TextView) view.findViewById(R.id.text_date);
        mValueParentView = (LinearLayout) view.findViewById(R.id.linear_value);
        mValueParentView.setOnClickListener(this);
        mValueView = (TextView) view.findViewById(R.id.text_value);
        view.findViewById(R.id.linear_message).setOnClickListener(this);
        mMessageView = (TextView) view.findViewById(R.id.text_message);
        mCheckView = (AppCompatCheckBox) view.findViewById(R.id.check);
        mCheckView.setOnCheckedChangeListener(this);
        view.findViewById(R.id.text_protocol).setOnClickListener(this);
        mPriceView = (TextView) view.findViewById(R.id.text_price);
        mOkView = (TextView) view.findViewById(R.id.text_ok);
        mOkView.setOnClickListener(this);


        isViewLoaded = true;
        // The fragment may become visible before its view exists; calling lazyLoad here covers
        // that case, and its guards stop a second load.
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done once in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //========================================================================================================================

    /**
     * 数据加载
     */
    @Override
    protected void lazyLoad() {
        // Loads only when the view exists, the page is visible and no load has started yet.
        if (!isViewLoaded || !isVisible || isDataLoaded) {
            return;
        }
        loadData(true);
    }

    /**
     * 支付消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(Integer event) {
        // The payment helpers post plain Integer codes: 0 to 2 for WeChat Pay and 3 to 5 for
        // Alipay, as success, error and cancel; only the two success codes move on to the order
        // list.
        switch (event) {
            case 0:
                ToastUtils.info(getContext(), "微信支付成功");
                go();
                break;
            case 1:
                ToastUtils.error(getContext(), "微信支付错误");
                break;
            case 2:
                ToastUtils.error(getContext(), "微信支付取消");
                break;
            case 3:
                ToastUtils.info(getContext(), "支付宝支付成功");
                go();
                break;
            case 4:
                ToastUtils.error(getContext(), "支付宝支付错误");
                break;
            case 5:
                ToastUtils.error(getContext(), "支付宝支付取消");
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Address pickers send request codes 10 (sender) and 11 (recipient), which
        // onActivityResult matches.
        switch (v.getId()) {
            case R.id.linear_start:
                SwitchUtils.toExpressAddressAdd(getActivity(), true, mStartAddress, 10);
                break;
            case R.id.image_start:
                SwitchUtils.toExpressAddressManager(getActivity(), true, 10);
                break;
            case R.id.linear_end:
                SwitchUtils.toExpressAddressAdd(getActivity(), false, mEndAddress, 11);
                break;
            case R.id.image_end:
                SwitchUtils.toExpressAddressManager(getActivity(), true, 11);
                break;
            case R.id.linear_product:
                showProductDialog();
                break;
            case R.id.linear_point:
                SwitchUtils.toExpressPointSelect(getActivity(), SwitchUtils.REQUEST_CODE_EXPRESS_POINT_SELECT);
                break;
            case R.id.linear_express:
                // Quotes need both province ids and a weight, so those are checked before any
                // request; the goods type is not needed here.
                if (mStartAddress == null || TextUtils.isEmpty(mStartAddress.address_id)) {
                    ToastUtils.info(getContext(), "请填写寄件人信息");
                    return;
                } else if (mEndAddress == null || TextUtils.isEmpty(mEndAddress.address_id)) {
                    ToastUtils.info(getContext(), "请填写收件人信息");
                    return;
                } else if (TextUtils.isEmpty(mWeight)) {
                    ToastUtils.info(getContext(), "请选择物品重量");
                    return;
                }
                // Fetches quotes when none are loaded or no carrier is chosen, which includes
                // every time updatePrice(-1) has cleared the choice; otherwise it reopens the
                // existing list.
                if (mExpressFreightList.size() == 0 || mExpressFreight == -1) {
                    expressFreight();
                } else {
                    showExpressDialog();
                }
                break;
            case R.id.linear_date:
                showDateDialog();
                break;
            case R.id.linear_value:
                if (mExpressFreight == -1) {
                    ToastUtils.info(getContext(), "请选择快递公司");
                    return;
                }
                // Finds the carrier whose code matches the chosen quote's com_code and collects
                // its insurance tiers; the first match ends the search.
                List<SupportValue> supportValueList = new ArrayList<>();
                for (ExpressCom expressCom : mConfirmExpress.express_com) {
                    if (mExpressFreightList.get(mExpressFreight).com_code.equals(expressCom.code)) {
                        supportValueList.addAll(expressCom.baojia);
                        break;
                    }
                }
                if (supportValueList.size() == 0) {
                    ToastUtils.info(getContext(), "该快递公司不支持保价");
                    return;
                }
                showValueDialog(supportValueList);
                break;
            case R.id.linear_message:
                showMessageDialog();
                break;
            case R.id.text_protocol:
                SwitchUtils.toWeb(getContext(), "国内快递服务协议", mConfirmExpress.agreement);
                break;
            case R.id.text_ok:
                // Checks run in form order, and only the first missing item is reported; a service
                // point is required only in point mode.
                if (mStartAddress == null || TextUtils.isEmpty(mStartAddress.address_id)) {
                    ToastUtils.info(getContext(), "请填写寄件人信息");
                    return;
                } else if (mEndAddress == null || TextUtils.isEmpty(mEndAddress.address_id)) {
                    ToastUtils.info(getContext(), "请填写收件人信息");
                    return;
                } else if (mProductClass == -1) {
                    ToastUtils.info(getContext(), "请选择物品信息");
                    return;
                } else if (TextUtils.isEmpty(mWeight)) {
                    ToastUtils.info(getContext(), "请选择物品重量");
                    return;
                } else if (mPoint && mExpressPoint == null) {
                    ToastUtils.info(getContext(), "请选择服务点");
                    return;
                } else if (mExpressFreight == -1) {
                    ToastUtils.info(getContext(), "请选择快递公司");
                    return;
                } else if (!mCheckView.isChecked()) {
                    ToastUtils.info(getContext(), "请阅读《国内快递服务协议》");
                    return;
                }
                showPayDialog();
                break;
        }
    }

    /**
     * RadioGroup回调
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Courier pickup shows the time slot row and hides the point row; point mode does the
        // reverse.
        switch (checkedId) {
            case R.id.button_call:
                mPoint = false;
                mPointParentView.setVisibility(View.GONE);
                mDateParentView.setVisibility(View.VISIBLE);
                break;
            case R.id.button_point:
                mPoint = true;
                mPointParentView.setVisibility(View.VISIBLE);
                mDateParentView.setVisibility(View.GONE);
                // Switching to point mode opens the point picker straight away when no point has
                // been chosen yet.
                if (mExpressPoint == null) {
                    // 尚未选择服务点
                    // 跳转到服务点选择页面
                    SwitchUtils.toExpressPointSelect(getActivity(), SwitchUtils.REQUEST_CODE_EXPRESS_POINT_SELECT);
                }
                break;
        }
    }

    /**
     * CheckBox回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button colour changes here; onClick reads isChecked itself before allowing
        // payment.
        mOkView.setBackgroundColor(ContextCompat.getColor(getContext(), isChecked ? R.color.color_FF3A44 : R.color.color_B5B5B5));
    }

    //========================================================================================================================

    /**
     * 异步数据
     */
    private void loadData(boolean sendLoading) {
        // Marked as loaded before the request returns, so repeated visibility changes cannot start
        // parallel loads.
        isDataLoaded = true;
        if (sendLoading) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }
        mApiUtils.confirmExpress(new DialogCallback<ConfirmExpress>(getContext(), false) {
            @Override
            public void onResponse(ConfirmExpress response) {
                // A null body is shown as the empty state, whose refresh button retries.
                if (response == null) {
                    mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                } else {
                    bindData(response);
                }
            }

            @Override
            public void onFailure(Result<ConfirmExpress> response) {
                super.onFailure(response);
                mRequestView.setRequestType(RequestView.RequestType.ERROR);
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindData(ConfirmExpress response) {
        // The server's default sender replaces any sender already shown whenever data loads again.
        mConfirmExpress = response;

        // 寄件人信息
        mStartAddress = mConfirmExpress.address;

        mRequestView.setVisibility(View.GONE);
        // An address with no address_id is kept as the sender object but not displayed, and the
        // submit checks still treat it as missing.
        if (!TextUtils.isEmpty(mStartAddress.address_id)) {
            mStartNameView.setText(mStartAddress.name + " " + mStartAddress.phone);
            mStartAddressView.setText(mStartAddress.district + " " + mStartAddress.detail);
        }
    }

    /**
     * 运费请求
     */
    private void expressFreight() {
        // The coupon id lives on the host activity, so the quote reflects the coupon chosen there.
        ExpressDeliveryActivity activity = (ExpressDeliveryActivity) getActivity();
        mApiUtils.expressFreight(
                mStartAddress.province_id,
                mEndAddress.province_id,
                mWeight,
                activity.getCouponId(), new DialogCallback<List<ExpressFreight>>(getContext(), true, false) {
                    @Override
                    public void onResponse(List<ExpressFreight> response) {
                        if (response == null || response.size() == 0) {
                            ToastUtils.info(getContext(), "暂无快递公司");
                        } else {
                            // The list is refilled in place rather than reassigned, which drops
                            // any earlier select flags; an empty or null reply leaves the old
                            // quotes untouched.
                            mExpressFreightList.clear();
                            mExpressFreightList.addAll(response);
                            showExpressDialog();
                        }
                    }
                });
    }

    /**
     * 提交订单
     */
    private void checkoutExpress() {
        ExpressDeliveryActivity activity = (ExpressDeliveryActivity) getActivity();
        // mExpressFreight is not -1 here, since the submit checks demand a chosen carrier before
        // the pay dialog opens.
        ExpressFreight expressFreight = mExpressFreightList.get(mExpressFreight);
        // With chips "带纸箱 上门前联系 " and typed text "轻放", this gives "带纸箱 上门前联系  轻放"; trim removes
        // only the outer spaces.
        String message = (mMessageChips + " " + mMessageInput).trim();
        // Courier pickup sends an empty point id; the pickup window is sent in both modes.
        String pointId = mPoint ? mExpressPoint.id : "";
        mApiUtils.checkoutExpress(mStartAddress.address_id,
                mEndAddress.address_id,
                mExpressProductList.get(mProductClass),
                mWeight,
                expressFreight.com_code,
                mStartDate,
                mEndDate,
                mValue,
                message,
                expressFreight.score,
                getPayType(),
                pointId,
                activity.getCouponId(),
                new DialogCallback<Checkout>(getContext(), true, false) {
                    @Override
                    public void onResponse(Checkout response) {
                        if (response != null && response.pay_info != null) {
                            // The server's paytype picks the path: Alipay gets the order string in
                            // url, WeChat Pay gets its fields copied into a WXPay, and "free"
                            // needs no payment.
                            if ("alipay".equals(response.pay_info.paytype)) {
                                AlipayUtils.newInstance().pay(getActivity(), response.pay_info.url);
                            } else if ("weixin".equals(response.pay_info.paytype)) {
                                WXPay wxPay = new WXPay();
                                wxPay.appid = response.pay_info.appid;
                                wxPay.partnerid = response.pay_info.partnerid;
                                wxPay.prepayid = response.pay_info.prepayid;
                                wxPay.timestamp = response.pay_info.timestamp;
                                wxPay.noncestr = response.pay_info.noncestr;
                                wxPay.packageX = response.pay_info.packageX;
                                wxPay.sign = response.pay_info.sign;
                                WXPayUtils.newInstance(getContext()).pay(wxPay);
                            } else if ("free".equals(response.pay_info.paytype)) {
                                // No payment event will arrive for a free order, so the order list
                                // is opened here.
                                go();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Result<Checkout> result) {
                        super.onFailure(result);
                        // Status 8111 shows the server's error text; "暂不使用" clears the coupon on
                        // the activity so the next submit goes without it, and "我知道了" just closes
                        // the dialog.
                        if (8111 == result.status) {
                            new AlertDialog.Builder(getContext())
                                    .setTitle("提示")
                                    .setMessage(result.error)
                                    .setPositiveButton("暂不使用", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((ExpressDeliveryActivity) getActivity()).resetCouponId();
                                        }
                                    }).setNegativeButton("我知道了", null)
                                    .show();
                        } else if (8222 == result.status) {
                            // For status 8222, the error field carries JSON that is parsed into
                            // ExpressPriceSpread. A dialog is shown only when its status is 0,
                            // and "去支付" opens the price-spread screen with that model.
                            ExpressPriceSpread model = JSONUtils.fromJson(result.error, ExpressPriceSpread.class);

                            if (model.status == 0) {
                                new AlertDialog.Builder(getContext())
                                        .setMessage(model.msg)
                                        .setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SwitchUtils.toExpressPriceSpread(getContext(), model);
                                            }
                                        }).setNegativeButton("取消", null)
                                        .show();
                            }
                        }
                    }
                });
    }

    /**
     * 跳转
     */
    private void go() {
        // The host activity does the switch to the express order list; this runs after each
        // payment success and after a free order.
        ExpressDeliveryActivity activity = (ExpressDeliveryActivity) getActivity();
        activity.expressList();
    }

    //========================================================================================================================

    /**
     * 显示物品信息Dialog
     */
    private void showProductDialog() {
        // The dialog and its listeners are built once and reused, so the chosen type, weight chip
        // and typed weight stay as they were when it is reopened.
        if (mProductDialog == null) {
            View product = View.inflate(getContext(), R.layout.dialog_express_product, null);
            /// 物品重量
            LinearLayout classView = (LinearLayout) product.findViewById(R.id.linear_class);
            LinearLayout kgView = (LinearLayout) product.findViewById(R.id.linear_kg);
            LinearLayout kgEditView = (LinearLayout) product.findViewById(R.id.linear_kg_edit);
            EditText editView = (EditText) product.findViewById(R.id.edit);
            /// 分类选择
            TabLayout tabLayout = (TabLayout) product.findViewById(R.id.tab);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab 0 shows the goods types and tab 1 shows the weights; adding the first
                    // tab as selected below fires this listener once, which sets the starting
                    // visibility.
                    int index = tab.getPosition();
                    classView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                    kgView.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            tabLayout.addTab(tabLayout.newTab().setText("物品类型"), true);
            tabLayout.addTab(tabLayout.newTab().setText("物品重量"), false);
            /// 物品类型
            TagFlowLayout flowView = (TagFlowLayout) product.findViewById(R.id.flow);
            flowView.setMaxSelectCount(1);
            flowView.setOnSelectedListener(new TagFlowLayout.OnSelectedListener() {
                @Override
                public void onSelected(Set<Integer> set) {
                    // With single selection the set holds at most one index; tapping the selected
                    // chip again empties it and resets mProductClass to -1.
                    mProductClass = -1;
                    Iterator<Integer> it = set.iterator();
                    if (it.hasNext()) {
                        mProductClass = it.next();
                    }
                    // 更新商品
                    updateProduct();

                    // After a type is picked the dialog moves on to the weight tab.
                    tabLayout.getTabAt(1).select();
                }
            });
            flowView.setAdapter(new TagAdapter<String>(mExpressProductList) {
                @Override
                public View getView(FlowLayout parent, int i, String value) {
                    TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_attr_value, flowView, false);
                    view.setText(value);
                    return view;
                }
            });
            /// 物品重量
            GridViewNoSlide gridView = (GridViewNoSlide) product.findViewById(R.id.grid);
            ExpressKgAdapter kgAdapter = new ExpressKgAdapter(getContext(), mExpressKgList);
            gridView.setAdapter(kgAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Weight chips act like radio buttons: every flag is cleared and only the
                    // tapped one is set.
                    for (ExpressKg expressKg : mExpressKgList) {
                        expressKg.select = false;
                    }
                    mExpressKgList.get(position).select = true;
                    kgAdapter.notifyDataSetChanged();

                    // The last chip opens free entry: the weight is set to "1" for now and the
                    // dialog stays open for typing; any other chip takes its label as the weight
                    // and closes the dialog.
                    if (position == mExpressKgList.size() - 1) {
                        kgEditView.setVisibility(View.VISIBLE);
                        mWeight = "1";
                        editView.setText("");

                        // 更新商品
                        updateProduct();
                        // 更新当前费用
                        updatePrice(-1);
                    } else {
                        kgEditView.setVisibility(View.GONE);
                        mWeight = mExpressKgList.get(position).name;

                        // 更新商品
                        updateProduct();
                        // 更新当前费用
                        updatePrice(-1);
                        // 取消Dialog
                        mProductDialog.dismiss();
                    }
                }
            });
            product.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any non-blank text is taken as the weight; only emptiness is checked here.
                    String weight = editView.getText().toString().trim();
                    if (TextUtils.isEmpty(weight)) {
                        ToastUtils.info(getContext(), "请输入1-50的数字");
                    } else {
                        mWeight = weight;

                        // 更新商品
                        updateProduct();
                        // 更新当前费用
                        updatePrice(-1);
                        // 取消Dialog
                        mProductDialog.dismiss();
                    }
                }
            });

            mProductDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mProductDialog.setCancelable(true);
            mProductDialog.setCanceledOnTouchOutside(true);
            mProductDialog.setContentView(product);

            mProductDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mProductDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mProductDialog.show();
    }

    /**
     * 快递公司
     */
    private void showExpressDialog() {
        // Built once over mExpressFreightList, so later quote refills show in the same dialog.
        if (mExpressDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_express_freight, null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            ExpressFreightAdapter adapter = new ExpressFreightAdapter(getContext(), mExpressFreightList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks only the tapped quote as selected so the list shows a single choice.
                    for (ExpressFreight expressFreight : mExpressFreightList) {
                        expressFreight.select = false;
                    }
                    mExpressFreightList.get(position).select = true;
                    adapter.notifyDataSetChanged();

                    // updatePrice must run first, since it stores the position in mExpressFreight,
                    // which the tier search below reads.
                    updatePrice(position);

                    List<SupportValue> supportValueList = new ArrayList<>();
                    for (ExpressCom expressCom : mConfirmExpress.express_com) {
                        if (mExpressFreightList.get(mExpressFreight).com_code.equals(expressCom.code)) {
                            supportValueList.addAll(expressCom.baojia);
                            break;
                        }
                    }
                    // The insurance row is hidden when the chosen carrier offers no tiers.
                    mValueParentView.setVisibility(supportValueList.size() == 0 ? View.GONE : View.VISIBLE);
                    // The insurance dialog holds a carrier's tiers, so the next one is built for
                    // this carrier.
                    mValueDialog = null;

                    mExpressDialog.dismiss();
                }
            });

            mExpressDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mExpressDialog.setCancelable(true);
            mExpressDialog.setCanceledOnTouchOutside(true);
            mExpressDialog.setContentView(view);

            mExpressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mExpressDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mExpressDialog.show();
    }

    /**
     * 寄件时间
     */
    private void showDateDialog() {
        if (mDateDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_express_date, null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            ExpressDateAdapter adapter = new ExpressDateAdapter(getContext(), mExpressDateList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only one slot is marked selected; picking "一小时内" gives the same range as the
                    // first hourly slot.
                    for (ExpressDate expressDate : mExpressDateList) {
                        expressDate.select = false;
                    }
                    ExpressDate expressDate = mExpressDateList.get(position);
                    expressDate.select = true;
                    adapter.notifyDataSetChanged();

                    mDateView.setText(expressDate.name);
                    mStartDate = expressDate.startValue;
                    mEndDate = expressDate.endValue;

                    mDateDialog.dismiss();
                }
            });

            mDateDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mDateDialog.setCancelable(true);
            mDateDialog.setCanceledOnTouchOutside(true);
            mDateDialog.setContentView(view);

            mDateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDateDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mDateDialog.show();
    }

    /**
     * 保价
     */
    private void showValueDialog(List<SupportValue> list) {
        // The dialog is built from the tier list of its first call and reused while mValueDialog
        // is non-null; onClick only calls this with a non-empty list.
        if (mValueDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_express_value, null);
            EditText editView = (EditText) view.findViewById(R.id.edit);
            TextView priceView = (TextView) view.findViewById(R.id.text_price);
            TextView describeView = (TextView) view.findViewById(R.id.text_describe);
            // Takes the first tier as the lowest and the last as the highest range, so the tiers
            // are read in ascending order.
            SupportValue start = list.get(0);
            SupportValue end = list.get(list.size() - 1);
            String baoji = MessageFormat.format("保费标准\n声明保价价值高于{0}元，系统默认保价金额{1}元，保价价值低于{2}元，系统默认保价金额{3}元。", end.end, end.end, start.start, start.start);
            StringBuffer buffer = new StringBuffer();
            for (SupportValue supportValue : list) {
                // A "num" tier is a fixed fee in yuan; any other type is shown as a percentage.
                if ("num".equals(supportValue.type)) {
                    buffer.append("\n")
                            .append(supportValue.start)
                            .append("(含)-")
                            .append(supportValue.end)
                            .append("(含) ")
                            .append(supportValue.value)
                            .append("元");
                } else {
                    buffer.append("\n")
                            .append(supportValue.start)
                            .append("(含)-")
                            .append(supportValue.end)
                            .append("(含) ")
                            .append(supportValue.value)
                            .append("%");
                }
            }
            describeView.setText(baoji + buffer.toString());
            editView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Input that is empty or not a whole number within int range falls into the
                    // catch below, which resets the fee to 0 and clears mValue.
                    try {
                        Integer value = Integer.valueOf(s.toString().trim());
                        // Values above the top tier's end are priced with the top tier; with a
                        // rate of 3 and a value of 5000, 5000 / 1000 = 5 and 5 × 3 = 15, shown as
                        // "15元".
                        if (value > end.end) {
                            // 超出最高区间
                            if ("num".equals(end.type)) {
                                // {0}元
                                priceView.setText(MessageFormat.format("{0}元", end.value));
                            } else {
                                // 保费 = 保价金额 / 1000 × 费率
                                String thousands = MathUtils.divide(String.valueOf(value), "1000");
                                String price = MathUtils.multiply(thousands, String.valueOf(end.value));
                                // {0}元
                                priceView.setText(MessageFormat.format("{0}元", price));
                            }

                            mValue = String.valueOf(value);
                            mValueView.setText(mValue);
                        } else {
                            // Each tier whose inclusive range holds the value sets the fee, so if
                            // two tiers share a boundary the later one wins; a value below the
                            // first tier's start matches none and leaves the fee and mValue as
                            // they were.
                            for (SupportValue supportValue : list) {
                                if (supportValue.start <= value && value <= supportValue.end) {
                                    if ("num".equals(supportValue.type)) {
                                        // {0}元
                                        priceView.setText(MessageFormat.format("{0}元", supportValue.value));
                                    } else {
                                        // 保费 = 保价金额 / 1000 × 费率
                                        String thousands = MathUtils.divide(String.valueOf(value), "1000");
                                        String price = MathUtils.multiply(thousands, String.valueOf(supportValue.value));
                                        // {0}元
                                        priceView.setText(MessageFormat.format("{0}元", price));
                                    }

                                    mValue = String.valueOf(value);
                                    mValueView.setText(mValue);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        priceView.setText(MessageFormat.format("{0}元", 0));
                        mValue = "";
                        mValueView.setText("贵重物品建议保价");
                    }
                }
            });
            view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing keeps the typed value, since mValue is updated on every text change.
                    mValueDialog.dismiss();
                }
            });

            mValueDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mValueDialog.setCancelable(true);
            mValueDialog.setCanceledOnTouchOutside(true);
            mValueDialog.setContentView(view);

            mValueDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mValueDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mValueDialog.show();
    }

    /**
     * 投递要求
     */
    private void showMessageDialog() {
        if (mMessageDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_express_message, null);
            GridViewNoSlide gridView = (GridViewNoSlide) view.findViewById(R.id.grid);
            ExpressKgAdapter kgAdapter = new ExpressKgAdapter(getContext(), mExpressMessageList);
            gridView.setAdapter(kgAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Note chips toggle independently, so any number can be selected.
                    mExpressMessageList.get(position).select = !mExpressMessageList.get(position).select;
                    kgAdapter.notifyDataSetChanged();

                    // Rebuilds the chip text in list order, each name followed by a space, and
                    // shows it at once with whatever note was last confirmed.
                    StringBuffer buffer = new StringBuffer();
                    for (ExpressKg message : mExpressMessageList) {
                        if (message.select) {
                            buffer.append(message.name);
                            buffer.append(" ");
                        }
                    }
                    mMessageChips = buffer.toString();
                    String message = (mMessageChips + " " + mMessageInput).trim();
                    mMessageView.setText(message);
                }
            });
            EditText editView = (EditText) view.findViewById(R.id.edit);
            view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Typed text is stored only when confirmed; closing the dialog any other way
                    // leaves the earlier note in place.
                    mMessageInput = editView.getText().toString().trim();
                    String message = (mMessageChips + " " + mMessageInput).trim();
                    mMessageView.setText(message);
                    mMessageDialog.dismiss();
                }
            });

            mMessageDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mMessageDialog.setCancelable(true);
            mMessageDialog.setCanceledOnTouchOutside(true);
            mMessageDialog.setContentView(view);

            mMessageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMessageDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mMessageDialog.show();
    }

    /**
     * 支付
     */
    private void showPayDialog() {
        if (mPayDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_express_pay, null);
            ListViewNoSlide listView = (ListViewNoSlide) view.findViewById(R.id.list);
            // Shows the payment methods from the base data; getPayType reads whichever entry is
            // marked as the default.
            listView.setAdapter(new PayAdapter(getContext(), mConfirmExpress.payments));
            view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A free order is refused when the server reports no free sends left this
                    // month; num must parse as an integer here.
                    if ("free".equals(getPayType()) && Integer.parseInt(mConfirmExpress.num) == 0) {
                        ToastUtils.info(getContext(), "您本月VIP免费寄快递次数已用完");
                        return;
                    }
                    // The request is sent before the dialog closes; the outcome arrives later in
                    // checkoutExpress's callback and, for the payment apps, through onEventPay.
                    checkoutExpress();
                    mPayDialog.dismiss();
                }
            });

            mPayDialog = new Dialog(getContext(), R.style.DialogBottomStyle);
            mPayDialog.setCancelable(true);
            mPayDialog.setCanceledOnTouchOutside(true);
            mPayDialog.setContentView(view);

            mPayDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPayDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mPayDialog.show();
    }

    //========================================================================================================================

    private void updatePrice(int index) {
        // -1 means no carrier, shown as placeholder text in the neutral colour; any other value
        // indexes mExpressFreightList, for example price 12 and score 100 show as "￥12元+100积分" in
        // red with the carrier name.
        mExpressFreight = index;
        if (mExpressFreight == -1) {
            mPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color.tc_main));
            mPriceView.setText("暂无预估运费");
            mExpressView.setText("请选择");
        } else {
            ExpressFreight expressFreight = mExpressFreightList.get(mExpressFreight);
            mPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF3A44));
            mPriceView.setText(MessageFormat.format("￥{0}元+{1}积分", expressFreight.price, expressFreight.score));
            mExpressView.setText(expressFreight.com);
        }
    }

    private void updateProduct() {
        // With type index 1 and weight "1.5" the row reads "食品 1.5kg"; without a type it shows
        // "请选择" whatever the weight.
        if (mProductClass == -1) {
            mProductView.setText("请选择");
        } else {
            String product = mExpressProductList.get(mProductClass);
            mProductView.setText(product + " " + mWeight + "kg");
        }
    }

    private String getPayType() {
        // Returns the paytype of the first payment whose defaultX is "1", or "" when none is
        // marked.
        for (Pay pay : mConfirmExpress.payments) {
            if ("1".equals(pay.defaultX)) {
                return pay.paytype;
            }
        }
        return "";
    }

}
