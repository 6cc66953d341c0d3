/*
 * Shows a paged feed of Find posts in a pull-to-refresh list, and fetches it only for a logged-in
 * user, either in init or when an EventLogin with login set arrives. Paging runs through loadX
 * with mLastId as the cursor: an empty cursor asks for the first page, replaces mList and can
 * switch the screen to the RequestView's empty or error state, while any other cursor appends the
 * page to mList. Taps on an item's child views open other screens, or like or share the post. A
 * like or share updates the Find model and the tapped TextView in place. The second tab only opens
 * the video screen and does not stay selected.
 */
package com.syvetro.zz.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hy.core.base.IFragment;
import com.hy.core.model.Result;
import com.hy.core.model.event.EventLogin;
import com.hy.core.util.ImageLoadUtils;
import com.hy.core.util.ScreenUtils;
import com.hy.core.view.ItemDecoration;
import com.hy.core.view.RequestView;
import com.hy.um.app.IU;
import com.hy.um.share.UOperationType;
import com.hy.um.share.UPlatformType;
import com.hy.um.share.UShareListener;
import com.hy.um.share.UShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvetro.zz.R;
import com.syvetro.zz.adapter.FindAdapter;
import com.syvetro.zz.model.Find;
import com.syvetro.zz.model.Like;
import com.syvetro.zz.model.Share;
import com.syvetro.zz.model.User;
import com.syvetro.zz.net.DialogCallback;
import com.syvetro.zz.net.api.ApiUtils;
import com.syvetro.zz.util.SharedUtils;
import com.syvetro.zz.util.SwitchUtils;
import com.syvetro.zz.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends Fragment implements IFragment, IU, OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, TabLayout.OnTabSelectedListener {
    ApiUtils mApiUtils;
    RequestView mRequestView;
    SmartRefreshLayout mRefreshView;
    RecyclerView mRecyclerView;
    /**
     * Backing list shared with FindAdapter. Click positions index straight into it, and onLoadMore
     * reads its last element as the next cursor.
     */
    List<Find> mList = new ArrayList<>();
    BaseQuickAdapter mAdapter;
    ImageView mImageView;
    TabLayout mTabView;
    /**
     * Paging cursor: "" means first page, otherwise the id of the last loaded Find. The loadX
     * callbacks read this field when the response arrives, not the value that was sent.
     */
    String mLastId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of init, so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        mApiUtils = new ApiUtils(getContext());

        ViewUtils.initStatusBar(view.findViewById(R.id.status_bar));

        // 请求视图
        mRequestView = view.findViewById(R.id.request);
        // The empty and error states are only shown after a first-page result, when mLastId is
        // still "", so this retry fetches the first page again with the loading overlay.
        mRequestView.setEmptyClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadX(true);
            }
        });
        mRequestView.setErrorClick("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadX(true);
            }
        });

        // 刷新视图
        mRefreshView = view.findViewById(R.id.refresh);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnLoadMoreListener(this);

        // 列表视图
        mRecyclerView = view.findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int size = ScreenUtils.dp2px(getContext(), 10);
        // Puts a 10dp gap, converted to pixels, into the decoration as its fourth argument.
        mRecyclerView.addItemDecoration(new ItemDecoration(0, 0, 0, size, 0));
        mAdapter = new FindAdapter(R.layout.item_find, mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mTabView = view.findViewById(R.id.tab);
        // The listener is added before the tabs. Adding tab 0 as selected fires onTabSelected with
        // position 0, which does nothing.
        mTabView.addOnTabSelectedListener(this);
        mTabView.addTab(mTabView.newTab().setText("发现"), true);
        mTabView.addTab(mTabView.newTab().setText("小视频"), false);

        mImageView = view.findViewById(R.id.image);
        mImageView.setOnClickListener(this);

        view.findViewById(R.id.image_release).setOnClickListener(this);

        // Logged-out users get no request here. onEventLogin runs the same first load later.
        if (SharedUtils.isLogin(getContext())) {
            // 用户数据
            bindUserData();

            // 加载数据
            mLastId = "";
            loadX(true);
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Kept empty to satisfy IFragment. All fetching goes through loadX.
     */
    @Override
    public void load(boolean isRefresh) {

    }

    @Override
    public String getViewName() {
        return getClass().getSimpleName() + "-发现";
    }

    /**
     * Runs on the main thread because it touches views. An event with login false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(EventLogin event) {
        if (event.login) {
            // 用户数据
            bindUserData();

            // 加载数据
            mLastId = "";
            loadX(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mLastId = "";
        // Passes false so the RequestView overlay is not shown over the list while the refresh
        // header is already spinning.
        loadX(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With an empty list the cursor keeps its previous value. From "" that means the first
        // page is requested again.
        if (mList.size() != 0) {
            mLastId = mList.get(mList.size() - 1).id;
        }
        loadX(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Find model = mList.get(position);
        switch (view.getId()) {
            case R.id.image:
                SwitchUtils.toFindUser(getActivity(), model.member_id, SwitchUtils.REQUEST_CODE_FIND_USER);
                break;

            case R.id.linear_content:
                SwitchUtils.toFindDetail(getActivity(), model.id, SwitchUtils.REQUEST_CODE_FIND_DETAIL);
                break;

            case R.id.relative_cover:
                SwitchUtils.toTikTok(getContext(), model);
                break;

            case R.id.relative_product:
                SwitchUtils.toProduct(getContext(), model.goods_id);
                break;

            case R.id.text_like:
                // Only a "1" marks a post as liked, so a tap sends the like request only while it
                // is not liked. Nothing here can undo a like.
                if (!"1".equals(model.is_like)) {
                    findLike((TextView) view, model);
                }
                break;

            case R.id.text_share:
                share((TextView) view, model);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // The header avatar passes an empty member id, where item avatars pass the post's
                // member_id.
                SwitchUtils.toFindUser(getActivity(), "", SwitchUtils.REQUEST_CODE_FIND_USER);
                break;

            case R.id.image_release:
                SwitchUtils.toReleaseSelect(getContext());
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 1 is not a page. It opens the video screen with no Find, then reselects tab 0
        // so the first tab stays highlighted. That selection calls back here with position 0 and
        // does nothing, so there is no loop.
        if (1 == tab.getPosition()) {
            SwitchUtils.toTikTok(getContext(), null);

            mTabView.getTabAt(0).select();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * isRefresh only decides whether the loading overlay is shown. Replace versus append is
     * decided by mLastId. For example, cursor "" with 0 results hides the list and shows EMPTY,
     * while a non-empty cursor with 0 results only ends the load-more footer and leaves the list
     * unchanged.
     */
    private void loadX(final boolean isRefresh) {
        if (isRefresh) {
            mRequestView.setVisibility(View.VISIBLE);
            mRequestView.setRequestType(RequestView.RequestType.LOADING);
        }

        mApiUtils.findList(mLastId, "0", new DialogCallback<List<Find>>(getContext(), false) {
            @Override
            public void onResponse(List<Find> result) {
                // Each branch must call the matching finish method, finishRefresh or
                // finishLoadMore, so the refresh layout's header or footer stops.
                if (TextUtils.isEmpty(mLastId)) {
                    mRefreshView.finishRefresh();

                    if (result.size() > 0) {
                        bindData(true, result);
                    } else {
                        mRefreshView.setVisibility(View.GONE);
                        mRequestView.setVisibility(View.VISIBLE);
                        mRequestView.setRequestType(RequestView.RequestType.EMPTY);
                    }
                } else {
                    mRefreshView.finishLoadMore();
                    if (result.size() > 0) {
                        bindData(false, result);
                    }
                }
            }

            @Override
            public void onFailure(Result<List<Find>> result) {
                super.onFailure(result);
                // A failed first page swaps the list for the ERROR state and its retry button. A
                // failed next page only ends the footer and keeps the rows already loaded.
                if (TextUtils.isEmpty(mLastId)) {
                    mRefreshView.finishRefresh();

                    mRefreshView.setVisibility(View.GONE);
                    mRequestView.setVisibility(View.VISIBLE);
                    mRequestView.setRequestType(RequestView.RequestType.ERROR);
                } else {
                    mRefreshView.finishLoadMore();
                }
            }
        });
    }

    /**
     * With isRefresh the list view is made visible again, since an earlier empty or error state
     * may have hidden it, and old rows are cleared before the new page is added.
     * notifyDataSetChanged then rebinds every row.
     */
    private void bindData(boolean isRefresh, List<Find> result) {
        if (isRefresh) {
            mRefreshView.setVisibility(View.VISIBLE);
            mRequestView.setVisibility(View.GONE);

            mList.clear();
        }
        mList.addAll(result);
        mAdapter.notifyDataSetChanged();
    }

    private void bindUserData() {
        User model = SharedUtils.getUser(getContext());
        // Shows the stored user's avatar in the header image that onClick routes to the user
        // screen.
        ImageLoadUtils.displayNormalImage(model.headimg, mImageView);
    }

    private void findLike(final TextView view, final Find model) {
        mApiUtils.findLike(model.id, new DialogCallback<Like>(getContext(), true, false) {
            @Override
            public void onResponse(Like result) {
                // The Find model is changed in place so the adapter shows the new count and liked
                // state when the row is bound again. The tapped TextView is updated directly for
                // the row already on screen.
                model.like_num = result.num;
                model.is_like = "1";

                Drawable drawable = FindFragment.this.getResources().getDrawable(R.mipmap.ic_image_like_selected);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic minimum size first, or the icon would not show at its size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setText(model.like_num);
            }
        });
    }

    private void share(final TextView view, final Find model) {
        mApiUtils.share("discover", "", model.id, new DialogCallback<Share>(getContext()) {
            @Override
            public void onResponse(Share result) {
                User user = SharedUtils.getUser(FindFragment.this.getContext());
                // The share link has the current user's member_id appended to the link the server
                // returned.
                UShareUtils.shareDialog(FindFragment.this.getActivity(), result.title, result.desc, result.imageUrl, result.link + user.member_id, new UShareListener() {
                    @Override
                    public void onComplete(UPlatformType platform, UOperationType type, String error, String response, String struct, String trace) {
                        // share_num is stored as a decimal string and is bumped locally only after
                        // the share dialog completes. For example, "7" becomes "8". The count is
                        // then reported with shareFind, and that response is ignored.
                        Integer value = Integer.valueOf(model.share_num);
                        model.share_num = String.valueOf(value + 1);
                        view.setText(model.share_num);

                        mApiUtils.shareFind(model.id, new DialogCallback<Object>(FindFragment.this.getContext(), false) {
                            @Override
                            public void onResponse(Object result) {

                            }
                        });
                    }

                    // A cancelled or failed share leaves the counter and the server untouched.
                    @Override
                    public void onCancel(UPlatformType platform, UOperationType type) {

                    }

                    @Override
                    public void onError(UPlatformType platform, UOperationType type) {

                    }
                });
            }
        });
    }


}
