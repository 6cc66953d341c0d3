/*
 * Shows the signed-in user's "me" screen: profile header, activity counters, order-status badges
 * and a menu grid that each open another screen. Cached user data from SharedUtils is drawn first
 * by bindUserData so the screen is never blank, then loadX fetches a UserCenter and bindData
 * overwrites the counters and stores the VIP fields back into the cached user. Loading starts from
 * init when logged in, from a login event, from onResume once init has run, and from
 * pull-to-refresh. The fragment registers with EventBus at the end of init and unregisters in
 * onDestroy.
 */
package com.syvetro.zz.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.core.base.IFragment;
import com.hy.core.model.event.EventLogin;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.util.SystemUtils;
import com.hy.core.util.ToastUtils;
import com.hy.core.util.WidgetUtils;
import com.hy.core.view.ScrollViewOnScrolled;
import com.hy.um.app.IU;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.MeMenuAdapter;
import com.syvetro.zz.adapter.MeOrderAdapter;
import com.syvetro.zz.model.User;
import com.syvetro.zz.model.UserCenter;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.Constant;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的(我的)页面
 *
 */
public class MeFragment extends Fragment implements IFragment, IU, OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Five order-status counts backing the order grid; their positions match the five grid_order
     * cases in onItemClick, so every rebuild must keep exactly five entries in that order.
     */
    List<Integer> mNumberList = new ArrayList<>();
    /**
     * Created in init; until then it is null, which onResume uses to tell whether the views exist
     * yet.
     */
    ApiUtils mApiUtils;

    View mBackgroundView;
    View mLineView;
    SmartRefreshLayout mRefreshView;
    ScrollViewOnScrolled mScrollView;
    TextView mTitleView;
    ImageButton mSettingView;

    ImageView mImageView;
    TextView mNameView;
    TextView mSignView;
    TextView mCodeView;

    TextView mDateView;//时限
    TextView mNumberView;

    TextView mCollectView;//收藏数量
    TextView mFollowView;//关注数量
    TextView mHistoryView;//足迹数量

    TextView mUserView;//推广用户数
    TextView mOrderView;//推广订单数
    TextView mPriceView;//佣金总额

    /**
     * Shares mNumberList by reference, so edits to the list appear only after
     * notifyDataSetChanged.
     */
    MeOrderAdapter mOrderAdapter;
    /**
     * Last server result; stays null until the first successful load, and the sign-in click is
     * ignored while it is null.
     */
    UserCenter mUserCenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Seeds five zero counts before init builds MeOrderAdapter, so the order grid shows all
        // five cells before any data arrives.
        mNumberList.add(0);
        mNumberList.add(0);
        mNumberList.add(0);
        mNumberList.add(0);
        mNumberList.add(0);
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume that can come before init has created mApiUtils and bound the
        // views. Later resumes reload whether or not the user is logged in.
        if (null != mApiUtils) {
            loadX();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of init so the destroyed fragment stops
        // receiving login events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());
        ViewUtils.initStatusBar(view.findViewById(R.id.status_bar));
        mBackgroundView = view.findViewById(R.id.view_background);
        mLineView = view.findViewById(R.id.view_line);
        mRefreshView = view.findViewById(R.id.refresh);
        mRefreshView.setOnRefreshListener(this);
        mScrollView = view.findViewById(R.id.scroll);
        mTitleView = view.findViewById(R.id.text_title);
        mSettingView = view.findViewById(R.id.image_setting);
        mSettingView.setOnClickListener(this);
        //height
        int height = (int)(ScreenUtils.getScreenWidth(getContext())/Constant.ASPECT_RATIO_ME_BACKGROUND);
        WidgetUtils.setWidgetHeight(view.findViewById(R.id.relative_background), height);
        //top
        mImageView = view.findViewById(R.id.image);
        mNameView = view.findViewById(R.id.text_name);
        mSignView = view.findViewById(R.id.text_sign);
        mSignView.setOnClickListener(this);
        mCodeView = view.findViewById(R.id.text_code);
        mCodeView.setOnClickListener(this);
        //middle
        mDateView = view.findViewById(R.id.text_date);
        mNumberView = view.findViewById(R.id.text_number);
        mCollectView = view.findViewById(R.id.text_collect);
        mFollowView = view.findViewById(R.id.text_follow);
        mHistoryView = view.findViewById(R.id.text_history);
        mCollectView.setOnClickListener(this);
        mFollowView.setOnClickListener(this);
        mHistoryView.setOnClickListener(this);
        //extend
        mUserView = view.findViewById(R.id.text_user);
        mOrderView = view.findViewById(R.id.text_order);
        mPriceView = view.findViewById(R.id.text_price);
        mUserView.setOnClickListener(this);
        mOrderView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        view.findViewById(R.id.linear_all).setOnClickListener(this);
        GridView gridOrder = view.findViewById(R.id.grid_order);
        mOrderAdapter = new MeOrderAdapter(getContext(), mNumberList);
        gridOrder.setAdapter(mOrderAdapter);
        gridOrder.setOnItemClickListener(this);
        //code
        view.findViewById(R.id.linear_code).setOnClickListener(this);
        //menu
        GridView gridMenu = view.findViewById(R.id.grid_menu);
        gridMenu.setAdapter(new MeMenuAdapter(getContext()));
        gridMenu.setOnItemClickListener(this);
        //listener
        int heightBackground = (Build.VERSION.SDK_INT < 21 ? 0 : ScreenUtils.getStatusBarHeight()) + ScreenUtils.dp2px(getContext(), 56);
        WidgetUtils.setWidgetHeight(mBackgroundView, heightBackground);
        mScrollView.setOnScrollListener(new ScrollViewOnScrolled.OnScrollListener() {
            @Override
            public void onScrollChange(float scale) {
                User user = SharedUtils.getUser(getContext());
                mTitleView.setText(1.0f == scale ? String.valueOf(user.nickname) : "");
                mSettingView.setImageResource(1.0f == scale ? R.mipmap.ic_setting_black : R.mipmap.ic_setting_white);
                mBackgroundView.setAlpha(scale);
                mLineView.setAlpha(scale);
            }

            @Override
            public void onScrollBottom() {

            }
        });
        //bind data
        if (SharedUtils.isLogin(getContext())) {
            bindUserData();
            loadX();
        }
        //event
        EventBus.getDefault().register(this);
    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-我的";
    }

    /**
     * Left empty; all loading goes through loadX.
     */
    @Override
    public void load(boolean fresh) {
    }

    /**
     * Delivered on the main thread, so it can update views directly. Events with login false are
     * ignored and leave the old data on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(EventLogin event) {
        if (event.login) {
            bindUserData();
            loadX();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        loadX();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_setting:
                SwitchUtils.toSetting(getContext());
                break;
            case R.id.linear_all:
                SwitchUtils.toAllOrder(getContext(), 0);
                break;
            case R.id.linear_code:
                SwitchUtils.toMyCode(getContext());
                break;
            case R.id.text_sign:
                // Allows sign-in only after a load and only when is_sign is not "1". bindData
                // labels any value other than "0" as already signed, so the label and this check
                // can disagree for other values.
                if (null != mUserCenter && !"1".equals(mUserCenter.is_sign)) {
                    sign();
                }
                break;
            case R.id.text_code:
                // Copies the member id from the cached user, the same value shown in the invite
                // code line.
                User user = SharedUtils.getUser(getContext());
                SystemUtils.makeClipboard(getContext(), user.member_id);
                ToastUtils.success(getContext(), "已复制到剪切板");
                break;
            case R.id.text_collect:
                SwitchUtils.toCollect(getContext());
                break;
            case R.id.text_follow:
                SwitchUtils.toFollow(getContext(), "关注", "follow","");
                break;
            case R.id.text_history:
                SwitchUtils.toHistory(getContext());
                break;
            case R.id.text_user:
                SwitchUtils.toExtendUser(getContext());
                break;
            case R.id.text_order:
                SwitchUtils.toExtendOrder(getContext());
                break;
            case R.id.text_price:
                SwitchUtils.toExtendPrice(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.grid_order:
                // Positions 0 to 3 open the all-orders screen on tabs 1 to 4, because tab 0 is
                // what linear_all opens; position 4 opens the return list instead.
                switch (position) {
                    case 0:
                        SwitchUtils.toAllOrder(getContext(), 1);
                        break;
                    case 1:
                        SwitchUtils.toAllOrder(getContext(), 2);
                        break;
                    case 2:
                        SwitchUtils.toAllOrder(getContext(), 3);
                        break;
                    case 3:
                        SwitchUtils.toAllOrder(getContext(), 4);
                        break;
                    case 4:
                        SwitchUtils.toReturnOrder(getContext());
                        break;
                    default:break;
                }
                break;
            case R.id.grid_menu:
                switch (position) {
                    case 0:
                        SwitchUtils.toMyIntegral(getContext());
                        break;
                    case 1:
                        SwitchUtils.toExpressDelivery(getContext(), "");
                        break;
                    case 2:
                        SwitchUtils.toInviteFriend(getContext());
                        break;
                    case 3:
                        // Uses the activity and a request code, so the address screen's result
                        // returns to the activity, not to this fragment.
                        SwitchUtils.toAddressManager(getActivity(),"地址管理",false,SwitchUtils.REQUEST_CODE_ADDRESS_MANAGER);
                        break;
                    case 4:
                        // Copies a fixed account string first, then asks the user to confirm. Only
                        // the positive button opens SwitchUtils.toWX; the negative button has no
                        // listener and just closes the dialog.
                        SystemUtils.makeClipboard(getContext(),"sample_account");
                        new AlertDialog.Builder(getContext()).setMessage("已成功复制公众号 请到微信中关注我们!").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SwitchUtils.toWX(getContext());
                            }
                        }).setNegativeButton("取消",null).show();
                        break;
                    case 5:
                        SwitchUtils.toCourse(getContext());
                        break;
                    case 6:
                        SwitchUtils.toService(getContext());
                        break;
                    default:
                        break;

                }
                break;
        }
    }

    private void loadX() {
        // Shared by init, onResume, login and refresh, and each call starts a new request.
        mApiUtils.userCenter(new DialogCallback<UserCenter>(getContext(), false) {
            @Override
            public void onResponse(UserCenter userCenter) {
                bindData(userCenter);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner in onFinish, not onResponse, after
                // super.onFinish, so it is also called for loads that began without a pull.
                mRefreshView.finishRefresh();
            }
        });
    }

    /**
     * 初始化数据,防止界面空白
     * 邀请码始终有
     */
    private void bindUserData() {
        // Fills the screen from the cached user with zeroed counters, so the screen is not blank
        // while the request runs.
        User user = SharedUtils.getUser(getContext());
        ImageLoadUtils.displayNormalImage(user.headimg, mImageView);
        mNameView.setText(String.valueOf(user.nickname));
        mCodeView.setText(MessageFormat.format("邀请码: {0}    复制", user.member_id));
        mSignView.setText("签到");
        // The VIP date line stays hidden here; only bindData makes it visible, and only for VIP
        // users.
        mDateView.setVisibility(View.GONE);
        mNumberView.setText("");
        mCollectView.setText("0\n收藏夹");
        mFollowView.setText("0\n关注");
        mHistoryView.setText("0\n足迹");
        mUserView.setText("0");
        mOrderView.setText("0");
        mPriceView.setText("0");
        //order
        mNumberList.clear();
        mNumberList.add(0);
        mNumberList.add(0);
        mNumberList.add(0);
        mNumberList.add(0);
        mNumberList.add(0);
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定数据
     * 账户信息
     *
     * @param userCenter /
     */
    private void bindData(UserCenter userCenter) {
        //user
        User user = SharedUtils.getUser(getContext());
        // Writes the fresh VIP flag and end date into the cached user so later reads of
        // SharedUtils.getUser see them.
        user.is_vip = userCenter.is_vip;
        user.end_vip = userCenter.end_vip;
        SharedUtils.saveUser(getContext(), user);
        //user center
        mUserCenter = userCenter;
        // Non-VIP responses leave the date line in whatever state it was, which bindUserData sets
        // to hidden.
        if ("1".equals(mUserCenter.is_vip)) {
            mDateView.setVisibility(View.VISIBLE);
            mDateView.setText(MessageFormat.format("VIP时限: {0}", mUserCenter.end_vip));
        }
        mSignView.setText("0".equals(mUserCenter.is_sign) ? "签到" : "已签到");
        mCollectView.setText(MessageFormat.format("{0}\n收藏夹", mUserCenter.collection));
        mFollowView.setText(MessageFormat.format("{0}\n关注", mUserCenter.follow));
        mHistoryView.setText(MessageFormat.format("{0}\n足迹", mUserCenter.history));
        mUserView.setText(mUserCenter.extendNum);
        mOrderView.setText(mUserCenter.extendOrders);
        mPriceView.setText(mUserCenter.commission_total);
        //order
        mNumberList.clear();
        // Each count string is parsed with Integer.valueOf; a null or non-numeric value throws
        // NumberFormatException and stops the bind before the adapter is notified, after the text
        // fields above are already updated.
        mNumberList.add(Integer.valueOf(mUserCenter.pendingPay));
        mNumberList.add(Integer.valueOf(mUserCenter.pendingSend));
        mNumberList.add(Integer.valueOf(mUserCenter.pendingGet));
        mNumberList.add(Integer.valueOf(mUserCenter.pendingEvaluate));
        mNumberList.add(Integer.valueOf(mUserCenter.pendingBack));
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * 签到
     */
    private void sign() {
        // The local state is set only on success: is_sign becomes "1", so later taps on the
        // sign-in label are ignored until a reload brings a different value.
        mApiUtils.sign(new DialogCallback<Object>(getContext(), true, false) {
            @Override
            public void onResponse(Object object) {
                mUserCenter.is_sign = "1";
                mSignView.setText("已签到");
            }
        });
    }

}
